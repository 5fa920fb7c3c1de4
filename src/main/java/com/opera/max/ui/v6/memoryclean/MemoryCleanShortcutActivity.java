/*
 * Runs the full-screen memory-clean animation launched from a home-screen shortcut. onResume reads
 * the icon bounds, taken from the intent's source bounds or a TARGET_RECT extra. Without bounds it
 * opens the main screen and finishes. With bounds it places the animation area over the icon and
 * starts the app memory monitor. When cleaning finishes, it stores the freed-size text and adds a
 * checkmark no sooner than 3 seconds after the scan began. The checkmark's intro animation calls
 * back here: start stops the rain and removes the plane, and end lays out an optimize card and at
 * most one random recommendation card next to the icon. The activity then finishes after 3
 * seconds, on a tap or on a card click. The static createShortcut installs the shortcut once
 * unless forced.
 */
package com.opera.max.ui.v6.memoryclean;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.BoostApplication;
import com.opera.max.adblock.AdblockManager;
import com.opera.max.boost.BoostManager;
import com.opera.max.boost.ProtectMeter;
import com.opera.max.statistics.CardEvent;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.SavingCardEvent;
import com.opera.max.core.util.CreateShortcutTask;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.ui.v2.NotificationModes;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.opera.max.ui.v2.boost.components.Checkmark;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.util.DeviceInfo;
import com.opera.max.util.DeviceStateUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.web.AppMemoryMonitor;
import com.opera.max.web.IntentFactory;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MemoryCleanShortcutActivity extends AppCompatActivity implements Animator.AnimatorListener {

    private RelativeLayout rootLayout;
    private RelativeLayout animationWrap;
    private LinearLayout cardWrap;
    private MemoryCleanShortcutRainBg rainBackground;
    private MemoryCleanShortcutPlane planeView;
    /**
     * Screen bounds of the tapped shortcut icon, read once in onCreate; null sends the user to the
     * main screen instead.
     */
    private Rect sourceRect;
    private Handler handler;
    /**
     * True from startScan until the cards are laid out; while true the back key does nothing.
     */
    private boolean animating;

    private AppMemoryMonitor memoryScanner;
    /**
     * Wall-clock start of the scan in ms, used to hold the checkmark until 3 seconds have passed;
     * resetViews sets it back to 0.
     */
    private long scanStartTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set at setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v6_memory_clean_shortcut_clean);

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        animationWrap = (RelativeLayout) findViewById(R.id.shortcut_animation_wrap);
        cardWrap = (LinearLayout) findViewById(R.id.card_wrap);
        rainBackground = (MemoryCleanShortcutRainBg) findViewById(R.id.shortcut_animation_background);
        planeView = (MemoryCleanShortcutPlane) findViewById(R.id.shortcut_animation_plane);

        // Main-looper handler for the delayed checkmark and the auto-finish, so both run on the UI
        // thread and resetViews can drop them together.
        handler = new Handler(Looper.getMainLooper());
        sourceRect = getSourceRect(getIntent());
        memoryScanner = AppMemoryMonitor.getInstance();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Launches without icon bounds, for example from outside the launcher, skip the animation
        // entirely.
        if (sourceRect == null) {
            openMainScreen();
        } else {
            showAt(sourceRect);

        }
    }

    private void openMainScreen() {
        startActivity(IntentFactory.getMainIntent(this));
        finish();
    }

    private void showAt(Rect sourceRect) {
        positionShortcut(sourceRect);
        startScan();
    }

    private void startScan() {
        // Set before the listener is added and the scan starts, so back is blocked for the whole
        // scan and animation.
        animating = true;
        // Load Apps
        memoryScanner.addListener(new AppMemoryMonitor.MonitorListener() {
            @Override
            public void onAppsLoaded(int count, List apps) {
                // The loaded list is handed straight back to the monitor, which drives the clean
                // that ends in onCleanFinished.
                memoryScanner.setApps(apps,false);
            }

            @Override
            public void onMemoryProgress(int progress, int max) {

            }

            @Override
            public void onCleanFinished(int cleanedCount, int freedKb) {
                // freedKb is turned into text by formatSize, which scales kilobytes to bytes
                // first.
                BoostManager.getInstance().getMemoryCleanController().setFreedText(formatSize(freedKb));
                // Example: if cleaning finishes 1200 ms after the scan started, the checkmark is
                // posted with a 1800 ms delay so it still appears at 3000 ms; at 3500 ms it is
                // shown at once.
                long spendTime = System.currentTimeMillis() - scanStartTime;
                if(spendTime>=3*1000) {
                    showCheckmark();
                }else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCheckmark();
                        }
                    },3*1000-spendTime);
                }

            }
        });
        // The start time is taken after the listener is registered and just before the scan
        // begins.
        scanStartTime = System.currentTimeMillis();
        memoryScanner.start();
    }

    private void showCheckmark() {
        Checkmark checkmark = new Checkmark(getApplicationContext());
        // Reuses the rain background's layout params so the checkmark takes the same place inside
        // animationWrap.
        checkmark.setLayoutParams(rainBackground.getLayoutParams());
        animationWrap.addView(checkmark);
        // This activity is the AnimatorListener given to the checkmark's intro animation, so
        // onAnimationStart and onAnimationEnd below react to it.
        checkmark.playIntroAnimation(this);
    }

    /**
     * Centers a shortcut_size square horizontally on the icon and lifts it above the icon center.
     * Example: left 100, top 400, width 140, height 180 and size 120 give a left margin of
     * 170-60=110 and a top margin of 400+90-20-60=410.
     */
    private void positionShortcut(Rect sourceRect) {
        RelativeLayout.LayoutParams wrapParams = (RelativeLayout.LayoutParams) animationWrap.getLayoutParams();
        int shortcutSize = getResources().getDimensionPixelSize(R.dimen.shortcut_size);
        int centerX = sourceRect.left + sourceRect.width() / 2;
        //adjust android icon y position
        int centerY = sourceRect.top + sourceRect.height() / 2 - sourceRect.width()/7 - shortcutSize/2;

        wrapParams.topMargin = centerY;
        wrapParams.leftMargin = centerX - shortcutSize / 2;

        rootLayout.updateViewLayout(animationWrap, wrapParams);

        animationWrap.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing stops the rain and clears the cards and all pending handler callbacks, including
        // the auto-finish; the scanner lets go of this screen until the scan onResume starts.
        DisplayUtil.resetWindow(this);
        resetViews();
        memoryScanner.setListener(null);
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed until the cards are shown, so the scan and checkmark cannot be
        // abandoned midway.
        if (!animating) {
            super.onBackPressed();
        }
    }

    /**
     * Undoes everything showAt and layoutCards set up, so a later onResume can run the whole
     * sequence again from a clean state.
     */
    private void resetViews() {
        if (rainBackground != null) {
            rainBackground.stop();
        }
        if (animationWrap != null) {
            animationWrap.clearAnimation();
            animationWrap.setVisibility(View.GONE);
        }

        if (cardWrap != null) {
            cardWrap.removeAllViews();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        scanStartTime = 0;
    }

    @Override
    public void finish() {
        // Stops the rain on every exit path, whether by auto-finish, a tap, a card click or
        // openMainScreen.
        super.finish();
        rainBackground.stop();
    }

    /**
     * Creates the shortcut only when none has been recorded or force is true. The flag is set once
     * the task has been started, whatever its outcome. Special ROMs get an intent that carries an
     * action string; other devices get an explicit intent for this class.
     */
    public static void createShortcut(Context context, boolean force) {
        if (!NotificationModes.getInstance(context).shortcutCreated.get() || force) {
            String label = context.getString(R.string.v6_memory_clean_shortcut_title);
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.v6_shortcut_memory_clean);

            Intent intent;
            if (DeviceStateUtils.isSpecialRom()) {
                intent = new Intent("com.opera.max.ui.v6.memoryclean.MemoryCleanShortcutActivity");
            } else {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(context, MemoryCleanShortcutActivity.class);
            }

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Both intent forms open this activity without the usual transition, so the animation
            // seems to start right on the icon.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            new CreateShortcutTask(context, label, icon, intent).execute();

            NotificationModes.getInstance(context).shortcutCreated.set(true);
            showShortcutToast(label);
        }
    }

    private static void showShortcutToast(String label) {
        // The manufacturer is lowercased so the match ignores case; the toast is shown only on
        // special ROMs and on the listed makers.
        if (DeviceStateUtils.isSpecialRom() || DeviceInfo.getManufacturer().toLowerCase().contains("google")
                || DeviceInfo.getManufacturer().toLowerCase().contains("meizu")) {
            ToastUtils.show(BoostApplication.getAppContext().getResources().getString(R.string.v6_memory_clean_shortcut_toast, label), Toast.LENGTH_LONG);
        }
    }

    /**
     * Prefers the intent's source bounds and falls back to a Rect extra under
     * android.provider.extra.TARGET_RECT. A null intent, missing extras, or an extra of another
     * type (ClassCastException, ignored) all yield null.
     */
    private Rect getSourceRect(Intent intent) {
        Rect sourceBounds = null;
        if (intent != null) {
            sourceBounds = intent.getSourceBounds();
            if (sourceBounds == null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    try {
                        Rect sourceRect = extras.getParcelable("android.provider.extra.TARGET_RECT");
                        if (sourceRect != null) {
                            return sourceRect;
                        }
                    } catch (ClassCastException e) {
                        //do nothing
                    }
                }
            }
        }
        return sourceBounds;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The plane and rain are taken down as the checkmark starts, so only the checkmark stays
        // in animationWrap.
        rainBackground.stop();
        planeView.removeAllViews();
        animationWrap.removeView(planeView);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animationWrap.setVisibility(View.GONE);
        // Hides the animation area and then shows the cards, which also clears animating.
        onIntroEnded(sourceRect);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    private void onIntroEnded(Rect sourceRect) {
        layoutCards(sourceRect);
        animating = false;
    }

    /**
     * Cards are put below the icon unless the estimate (70 dp, or 140 dp for two cards) would pass
     * the display bottom. In that case they are pinned to the bottom with bottomMargin = display
     * height - icon top, which places them above the icon. Example: display 1920, icon top 1700,
     * bottom 1880 and a 420 px estimate give 1880+420 > 1920, so bottomMargin = 220.
     */
    private void layoutCards(Rect sourceRect) {
        addOptimizeCard();
        addRecommendedCards();


        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);

        float cardEstimateHeight = cardWrap.getChildCount() >= 2 ? 140 : 70;

        if (sourceRect.bottom + DisplayUtil.dpToPx(cardEstimateHeight) > outSize.y) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardWrap.getLayoutParams();
            params.bottomMargin = (outSize.y - sourceRect.top);
            // RelativeLayout.LayoutParams.removeRule exists only from API 17, so on older versions
            // only the new alignment rule is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.updateViewLayout(cardWrap, params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardWrap.getLayoutParams();
            params.topMargin = sourceRect.bottom;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rootLayout.updateViewLayout(cardWrap, params);
        }

        // Auto-finishes 3 seconds after the cards appear; resetViews in onPause removes this
        // callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3 * 1000);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Collects up to three candidates: ad blocking when it is off, Wi-Fi protection when the state
     * is PUBLIC_UNPROTECTED or SECURE_UNPROTECTED, and savings when VPN_DIRECT_MODE_ON_MOBILE is
     * enabled. It then adds one of them, chosen uniformly at random. With no candidates nothing is
     * added, and layoutCards then uses the one-card height estimate.
     */
    private void addRecommendedCards() {
        List<CardItem> cardItems = new ArrayList<>(3);

        if (!AdblockManager.getInstance().isEnabled()) {
            cardItems.add(new CardItem(R.string.v6_recommend_adblock_card_message, R.string.v2_adblock_shortcut_btn_open) {

                @Override
                void onShown() {
                    OupengStatsReporter.getInstance().report(new CardEvent(CardEvent.CardEventAction.CARD_DISPLAY, CardEvent.CardEventFeature.OPEN_ADBLOCK));
                }

                @Override
                void onClicked() {
                    Context context = BoostApplication.getAppContext();
                    Intent adblockIntent = IntentFactory.getAdblockIntent(context);
                    context.startActivity(adblockIntent);

                    OupengStatsReporter.getInstance().report(new CardEvent(CardEvent.CardEventAction.CARD_CLICKED, CardEvent.CardEventFeature.OPEN_ADBLOCK));
                }
            });

        }

        ProtectMeter.WifiSecurityState protectStatus = BoostManager.getInstance().getWifiProtectMeter().getStatus();

        if (protectStatus == ProtectMeter.WifiSecurityState.PUBLIC_UNPROTECTED || protectStatus == ProtectMeter.WifiSecurityState.SECURE_UNPROTECTED) {
            cardItems.add(new CardItem(R.string.v2_adblock_shortcut_wifi_protect, R.string.v2_adblock_shortcut_btn_open) {

                @Override
                void onShown() {
                    OupengStatsReporter.getInstance().report(new CardEvent(CardEvent.CardEventAction.CARD_DISPLAY, CardEvent.CardEventFeature.OPEN_WIFI_PROTECT));
                }

                @Override
                public void onClicked() {
                    Context context = BoostApplication.getAppContext();
                    Intent intent = IntentFactory.getWifiProtectIntent(context);
                    intent.putExtra("startWithBoost", true);
                    context.startActivity(intent);
                    OupengStatsReporter.getInstance().report(new CardEvent(CardEvent.CardEventAction.CARD_CLICKED, CardEvent.CardEventFeature.OPEN_WIFI_PROTECT));
                }
            });
        }

        if (NotificationModes.getInstance().isEnabled(NotificationModes.Event.VPN_DIRECT_MODE_ON_MOBILE)) {
            cardItems.add(new CardItem(R.string.v2_adblock_shortcut_saving, R.string.v2_adblock_shortcut_btn_open) {

                @Override
                void onShown() {
                    OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_DISPLAY, SavingCardEvent.SavingCardFeature.OPEN_SAVING));
                }

                @Override
                public void onClicked() {
                    Context context = BoostApplication.getAppContext();
                    Intent intent = IntentFactory.getSavingIntent(context, 24);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    OupengStatsReporter.getInstance().report(new CardEvent(CardEvent.CardEventAction.CARD_CLICKED, CardEvent.CardEventFeature.OPEN_SAVING));
                }
            });
        }

        if (!cardItems.isEmpty()) {
            Random r = new Random();
            CardItem item = cardItems.get(r.nextInt(cardItems.size()));
            addCard(item);
        }
    }

    /**
     * The optimize card is always shown first; clicking it opens the result screen with the
     * memory-clean controller's current boost result.
     */
    private void addOptimizeCard() {
        addCard(new CardItem(R.string.v6_memory_clean_shortcut_opt, R.string.v6_memory_clean_shortcut_btn_check) {

            @Override
            void onShown() {
                OupengStatsReporter.getInstance().report(new CardEvent(CardEvent.CardEventAction.CARD_DISPLAY, CardEvent.CardEventFeature.MEMORY_CLEANED));
            }

            @Override
            public void onClicked() {
                ResultActivity.launch(BoostApplication.getAppContext(), BoostManager.getInstance().getMemoryCleanController().getBoostResult(),true);
            }
        });
    }

    /**
     * Inflates one card, wires its click to the card action followed by finish, and appends it to
     * cardWrap. Every card after the first gets a 5 dp top gap. onShown runs once the view has
     * been added.
     */
    private void addCard(final CardItem card) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View cardView = layoutInflater.inflate(R.layout.v6_shortcut_item, null);
        TextView content = (TextView) cardView.findViewById(R.id.content);
        content.setText(card.messageRes);
        ImageView icon = (ImageView) cardView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.v6_shortcut_memory_clean);
        TextView cardButton = (TextView) cardView.findViewById(R.id.button);
        cardButton.setText(card.buttonRes);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                card.onClicked();
                finish();
            }
        });
        cardWrap.addView(cardView);
        if (cardWrap.getChildCount() > 1) {
            // The view was inflated without a parent, so these are the default LinearLayout params
            // that addView just assigned.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(5);
            cardWrap.updateViewLayout(cardView, params);
        }

        card.onShown();
    }

    /**
     * A card's message and button text as string resource ids, with onShown called when the card
     * is added and onClicked called just before the activity finishes.
     */
    private abstract static class CardItem {
        final int messageRes;
        final int buttonRes;

        CardItem(int messageRes, int buttonRes) {
            this.messageRes = messageRes;
            this.buttonRes = buttonRes;
        }

        abstract void onShown();

        abstract void onClicked();
    }

    /**
     * Treats the argument as kilobytes and passes bytes to ByteConverter; for example 2048 becomes
     * 2097152 bytes.
     */
    private String formatSize(long pids) {
        return ByteConverter.format(pids * 1024);
    }
}
