/*
 * Runs the screen opened from the adblock home-screen shortcut. In onCreate it either forwards to
 * the main activity when NotifySettings is not ready, or reads the shortcut icon's bounds. Each
 * onResume either starts VPN preparation and waits for the next resume, or plays a scale-in, spin
 * and scale-out animation at the icon while a boost task runs. Then it shows one primary card and
 * at most one randomly chosen extra card next to the icon. The screen closes after three seconds,
 * on any tap, or whenever it is paused while not waiting for the VPN. The static addShortcut
 * installs the launcher shortcut that leads here.
 */
package com.opera.max.ui.v6;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.BoostApplication;
import com.opera.max.BoostUIService;
import com.opera.max.adblock.AdblockManager;
import com.opera.max.boost.BoostManager;
import com.opera.max.boost.ProtectMeter;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.SavingCardEvent;
import com.opera.max.ui.v2.NotificationModes;
import com.opera.max.ui.v2.CardManager;
import com.opera.max.core.util.CreateShortcutTask;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.core.util.PermissionUtils;
import com.opera.max.ui.v2.NotifySettings;
import com.opera.max.ui.v2.PreferencesActivity;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.opera.max.ui.v6.custom_views.SlideInAnimation;
import com.opera.max.util.DeviceStateUtils;
import com.opera.max.util.DeviceInfo;
import com.opera.max.util.BitUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.web.IntentFactory;
import com.opera.max.web.VpnManager;
import com.opera.max.web.VpnModule;
import com.opera.max.core.web.VpnStateManager;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DrarinoShortcutActivity extends VpnModule.BaseActivity {
    /**
     * Screen bounds of the launcher icon that started this activity. It is null when the intent
     * carried neither source bounds nor the rect extra, and a null value sends the user to the
     * home screen instead of the animation.
     */
    private Rect targetRect;
    private Handler handler;
    /**
     * Set when VPN preparation has been started. This keeps the pause caused by the preparation
     * prompt from finishing the activity, and it tells the next onResume to check the outcome
     * before launching.
     */
    private boolean waitingForVpn = false;

    /**
     * True from startBoost until the cards are positioned. While it is set, onBackPressed swallows
     * the back key.
     */
    private boolean animating = false;

    private RelativeLayout rootLayout;
    private View animationWrap;
    private View animationRing;
    private View animationCenter;
    private LinearLayout cardWrap;

    /**
     * Runs only the first time, unless fromSetting forces it again. adblockShortcutAdded is set as
     * soon as the creation task is queued, so any later call with fromSetting false does nothing.
     * The stats action records whether the setting or the other caller asked for the shortcut.
     */
    public static void addShortcut(Context context, boolean fromSetting) {
        if (!NotificationModes.getInstance(context).adblockShortcutAdded.get() || fromSetting) {

            String shortcutName = context.getString(R.string.v2_adblock_shortcut_title);
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut_adblock);

            Intent intent;
            // On special ROMs the shortcut carries an implicit action instead of an explicit
            // component. It resolves only if an intent filter declares that action.
            if (DeviceStateUtils.isSpecialRom()) {
                intent = new Intent("com.opera.max.ui.v6.DrarinoShortcutActivity");
            } else {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(context, DrarinoShortcutActivity.class);
            }

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Suppresses the launcher's window animation, because this activity draws its own
            // animation starting from the icon position.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            new CreateShortcutTask(context, shortcutName, iconResource, intent).execute();
            NotificationModes.getInstance(context).adblockShortcutAdded.set(true);

            SavingCardEvent.SavingCardAction action = fromSetting
                    ? SavingCardEvent.SavingCardAction.CREATE_BY_SETTING
                    : SavingCardEvent.SavingCardAction.CREATE_BY_OPT;
            OupengStatsReporter.getInstance().report(new SavingCardEvent(action));

            showShortcutToast(shortcutName);
        }
    }

    /**
     * Shows the hint toast only on special ROMs or when the manufacturer string, lower-cased,
     * contains one of the two listed substrings. On any other device nothing is shown.
     */
    private static void showShortcutToast(String shortcutName) {
        if (DeviceStateUtils.isSpecialRom()
                || DeviceInfo.getManufacturer().toLowerCase().contains("google")
                || DeviceInfo.getManufacturer().toLowerCase().contains("meizu")) {
            String toast = BoostApplication.getAppContext().getResources().getString(R.string.v2_adblock_shortcut_toast, shortcutName);
            ToastUtils.show(toast, Toast.LENGTH_LONG);
        }
    }

    public DrarinoShortcutActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this runs
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // hide the status bar
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayUtil.applyTransition(this);

        super.onCreate(savedInstanceState);

        // launch the main activity instead of the shortcut screen
        if (!NotifySettings.isReady(this)) {
            Intent mainActivit = IntentFactory.createMainIntent(BoostApplication.getAppContext(), true);
            BoostApplication.getAppContext().startActivity(mainActivit);
            finish();
            return;
        }

        setContentView(R.layout.v6_activity_shortcut);
        animationWrap = findViewById(R.id.shortcut_animation_wrap);
        animationRing = findViewById(R.id.shortcut_animation_ring);
        animationCenter = findViewById(R.id.shortcut_animation_center);
        cardWrap = (LinearLayout) findViewById(R.id.card_wrap);
        rootLayout = (RelativeLayout) findViewById(R.id.root);

        // Runs the delayed auto-finish posted in positionCards. resetViews clears everything
        // queued on it.
        handler = new Handler(Looper.getMainLooper());
        final Intent sourceIntent = getIntent();
        // The rect is read once here and reused by every later onResume, including the one after
        // VPN preparation.
        targetRect = getTargetRect(sourceIntent);

        // The click is counted before any VPN prompt, so it is reported even if the user later
        // denies preparation.
        OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CLICKED));
    }

    /**
     * Prefers the intent's source bounds. If those are absent it falls back to a Rect parcelable
     * extra. A value of another type in that extra is caught, and the method then returns null
     * just as it does for a null intent.
     */
    private Rect getTargetRect(Intent sourceIntent) {
        Rect targetRect = null;
        if (sourceIntent == null)
            return null;

        targetRect = sourceIntent.getSourceBounds();
        if (targetRect == null) {
            Bundle extras = sourceIntent.getExtras();
            if (extras != null) {
                try {
                    targetRect =
                            (Rect) extras.getParcelable("android.provider.extra.TARGET_RECT");
                } catch (ClassCastException e) {
                }
            }
        }
        return targetRect;
    }

    /**
     * If preparation starts, nothing else happens yet: the prompt pauses this activity, and the
     * following onResume calls this method again. Otherwise the animation and the boost task start
     * together, so the boost runs while the animation plays.
     */
    private void launchWithRect(final Rect rect) {
        if (startVpnPreparation()) {
            waitingForVpn = true;
        } else {
            playScaleInAnimation(rect);
            startBoost();
        }
    }

    /**
     * Places the wrap so that a view s pixels wide is centred horizontally on the icon, with its
     * centre raised by a seventh of the icon width. Example: rect (100,200,240,340) with s = 90
     * gives cx = 170, cy = 270 and d = 20, so topMargin = 270 - 20 - 45 = 205 and leftMargin = 170
     * - 45 = 125.
     */
    private void playScaleInAnimation(final Rect rect) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationWrap.getLayoutParams();
        int s = getResources().getDimensionPixelSize(R.dimen.shortcut_size);
        int cy = rect.top + rect.height() / 2;
        int cx = rect.left + rect.width() / 2;
        int d = rect.width() / 7;
        params.topMargin = cy - d - s / 2;
        params.leftMargin = cx - s / 2;
        rootLayout.updateViewLayout(animationWrap, params);

        animationWrap.setVisibility(View.VISIBLE);
        Animation scaleAnim1 = AnimationUtils.loadAnimation(this, R.anim.v6_shortcut_anim_scale_1);
        scaleAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the next stage: the spin starts only once the scale-in has ended.
                playSpinAnimation(rect);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationWrap.startAnimation(scaleAnim1);
    }

    /**
     * The centre view gets an animation from 0 to -1080 (three times -360) over 2000 ms with a
     * decelerating interpolator. Its pivot arguments are half of the view's own size on both axes.
     * At the same time the ring runs its own rotate resource.
     */
    private void playSpinAnimation(final Rect rect) {
        SlideInAnimation spinAnim = new SlideInAnimation(0, -360 * 3, SlideInAnimation.RELATIVE_TO_SELF, 0.5f, SlideInAnimation.RELATIVE_TO_SELF, 0.5f, 0, true);
        spinAnim.setDuration(2000);
        spinAnim.setInterpolator(new DecelerateInterpolator());
        spinAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stops the ring when the centre's spin ends, so the ring cannot outlast it, and
                // then starts the scale-out.
                animationRing.clearAnimation();
                playScaleOutAnimation(rect);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationCenter.startAnimation(spinAnim);

        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.v6_shortcut_anim_rotate);
        animationRing.startAnimation(rotateAnim);
    }

    private void playScaleOutAnimation(final Rect rect) {
        Animation scaleAnim2 = AnimationUtils.loadAnimation(this, R.anim.v6_shortcut_anim_scale_2);
        scaleAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the animation before the cards are laid out, so only the cards remain on
                // the screen.
                animationWrap.setVisibility(View.GONE);
                onAnimationsFinished(rect);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationWrap.startAnimation(scaleAnim2);
    }

    /**
     * Called from onPause. It stops all three animations and drops any shown cards. The null
     * checks cover the case where onCreate returned before the views were looked up.
     */
    private void resetViews() {
        // stop animation
        if (animationWrap != null) {
            animationRing.clearAnimation();
            animationCenter.clearAnimation();
            animationWrap.clearAnimation();
            animationWrap.setVisibility(View.GONE);
        }

        // remove cards
        if (cardWrap != null) {
            cardWrap.removeAllViews();
        }

        if (handler != null) {
            // A null token removes every callback and message on this handler, including the
            // pending three-second finish.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Snapshot of the adblock state taken when the boost starts. addPrimaryCard compares it with
     * the state after the animation to tell whether the boost switched adblock on.
     */
    private boolean adblockWasOn;

    private void startBoost() {
        adblockWasOn = AdblockManager.getInstance().isEnabled();

        animating = true;
        // The result of this task is read later, when the primary card is tapped, to fill
        // ResultActivity.
        BoostManager.getInstance().getBoostTask().start();
    }

    private void onAnimationsFinished(Rect rect) {
        positionCards(rect);
        animating = false;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until onAnimationsFinished clears the flag. After that the default
        // behaviour applies.
        if (animating) {
            return;
        }

        super.onBackPressed();
    }

    /* end of the animation code */

    private void positionCards(Rect rect) {
        addPrimaryCard();
        addCards();

        final Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);

        // Rough height of the cards in dp: 70 for one card, 140 for two or more.
        float estimateHeight = cardWrap.getChildCount() >= 2 ? 140 : 70;

        // If cards placed below the icon would run past the display height, they are anchored to
        // the bottom and end at the icon's top edge. Example: display height 1920 px, 3 px per dp,
        // two cards (420 px) and icon bottom 1800: 1800 + 420 > 1920, so bottomMargin = 1920 -
        // rect.top.
        if (rect.bottom + DisplayUtil.dpToPx(estimateHeight) > displaySize.y) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardWrap.getLayoutParams();
            params.bottomMargin = displaySize.y - rect.top;
            // removeRule exists only from API 17, so the version check keeps older releases from
            // calling it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.updateViewLayout(cardWrap, params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardWrap.getLayoutParams();
            params.topMargin = rect.bottom;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rootLayout.updateViewLayout(cardWrap, params);
        }

        // Closes the screen three seconds after the cards appear, unless onPause has already
        // cleared this callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);

        // A tap anywhere on the root that is not taken by a card closes the screen.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Picks one title in order of precedence. "Opened" is chosen if adblock became enabled during
     * the boost. Otherwise "updated" is chosen if the rules version is newer than the version
     * recorded for the upgrade card, and recording it makes that title appear once per rules
     * version. Otherwise the "opt" title is used.
     */
    private void addPrimaryCard() {
        int titleRes;
        final boolean adblockOpened;
        final SavingCardEvent.SavingCardFeature feature;

        if (!adblockWasOn && AdblockManager.getInstance().isEnabled()) {
            adblockOpened = true;
            feature = SavingCardEvent.SavingCardFeature.ADBLOCK_OPENED;
            titleRes = R.string.v2_adblock_shortcut_opened;
        } else if (AdblockManager.getInstance().getRulesVersion() > CardManager.getInstance().getShownVersion(CardManager.CardId.ADBLOCK_UPGRADE_CARD)) {
            adblockOpened = false;
            feature = SavingCardEvent.SavingCardFeature.ADBLOCK_RULES_UPDATED;
            titleRes = R.string.v2_adblock_shortcut_updated;
            CardManager.getInstance().updateShownVersion(CardManager.CardId.ADBLOCK_UPGRADE_CARD);
        } else {
            adblockOpened = false;
            feature = SavingCardEvent.SavingCardFeature.ADBLOCK_OPT;
            titleRes = R.string.v2_adblock_shortcut_opt;
        }

        // Both callbacks capture feature for the stats events. adblockOpened is also passed to
        // ResultActivity together with the boost result.
        ShortcutCard card = new ShortcutCard(titleRes, R.string.v2_adblock_shortcut_btn_check) {
            @Override
            void onShown() {
                OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_DISPLAY, feature));
            }

            @Override
            public void onTapped() {
                Context context = BoostApplication.getAppContext();
                ResultActivity.launch(
                        context,
                        BoostManager.getInstance().getBoostTask().getResult(),
                        adblockOpened
                );

                OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_CLICKED, feature));
            }
        };
        addCardView(card);
    }

    /**
     * Builds the list of candidate cards: overlay permission missing, notification off, Wi-Fi in
     * one of two unprotected states, and the direct-mode event enabled. It adds at most one of
     * them, chosen at random. The initial capacity of four matches these four candidates.
     */
    private void addCards() {
        List<ShortcutCard> cards = new ArrayList<ShortcutCard>(4);

        if (!PermissionUtils.canDrawOverlays()) {
            ShortcutCard flowWinCard = new ShortcutCard(R.string.v2_adblock_shortcut_flowwin, R.string.v2_adblock_shortcut_btn_open) {
                @Override
                void onShown() {
                    OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_DISPLAY, SavingCardEvent.SavingCardFeature.FLOWWIN_PERMISION));
                }

                @Override
                public void onTapped() {
                    DeviceStateUtils.openOverlaySettings(BoostApplication.getAppContext(), true);

                    OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_CLICKED, SavingCardEvent.SavingCardFeature.FLOWWIN_PERMISION));
                }
            };
            cards.add(flowWinCard);
        }

        if (NotifySettings.getInstance().isNotificationOff()) {
            ShortcutCard notificationCard = new ShortcutCard(R.string.v2_adblock_shortcut_noti, R.string.v2_adblock_shortcut_btn_open) {
                @Override
                void onShown() {
                    OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_DISPLAY, SavingCardEvent.SavingCardFeature.OPEN_PERMENET_NOTI));
                }

                @Override
                public void onTapped() {
                    PreferencesActivity.startWithKey(BoostApplication.getAppContext(), "v2_pref_persistent_notification");

                    OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_CLICKED, SavingCardEvent.SavingCardFeature.OPEN_PERMENET_NOTI));
                }
            };
            cards.add(notificationCard);
        }

        ProtectMeter.WifiSecurityState protectStatus = BoostManager.getInstance().getWifiProtectMeter().getStatus();
        if (protectStatus == ProtectMeter.WifiSecurityState.PUBLIC_UNPROTECTED
                || protectStatus == ProtectMeter.WifiSecurityState.SECURE_UNPROTECTED) {

            ShortcutCard wifiProtectCard
                    = new ShortcutCard(R.string.v2_adblock_shortcut_wifi_protect, R.string.v2_adblock_shortcut_btn_open) {
                @Override
                void onShown() {
                    OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_DISPLAY, SavingCardEvent.SavingCardFeature.OPEN_WIFI_PROTECT));
                }

                @Override
                public void onTapped() {
                    Context context = BoostApplication.getAppContext();
                    Intent intent = IntentFactory.createWifiProtectIntent(context);
                    intent.putExtra("startWithBoost", true);
                    context.startActivity(intent);

                    OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_CLICKED, SavingCardEvent.SavingCardFeature.OPEN_WIFI_PROTECT));
                }
            };

            cards.add(wifiProtectCard);
        }

        NotificationModes appSettings = NotificationModes.getInstance();
        if (appSettings.isEnabled(NotificationModes.Event.VPN_DIRECT_MODE_ON_MOBILE)) {
            ShortcutCard savingCard = new ShortcutCard(R.string.v2_adblock_shortcut_saving, R.string.v2_adblock_shortcut_btn_open) {
                @Override
                void onShown() {
                    OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_DISPLAY, SavingCardEvent.SavingCardFeature.OPEN_SAVING));
                }

                @Override
                public void onTapped() {
                    Context context = BoostApplication.getAppContext();
                    Intent intent = IntentFactory.createPageIntent(context, 24);
                    // The activity is started from the application context rather than from an
                    // activity, which requires the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    OupengStatsReporter.getInstance().report(new SavingCardEvent(SavingCardEvent.SavingCardAction.CARD_CLICKED, SavingCardEvent.SavingCardFeature.OPEN_SAVING));
                }
            };

            cards.add(savingCard);
        }

        if (!cards.isEmpty()) {
            // nextInt returns a value in [0, size), so every candidate is equally likely. An empty
            // list adds nothing, which leaves only the primary card.
            ShortcutCard shortcutCard = cards.get(new Random().nextInt(cards.size()));
            addCardView(shortcutCard);
        }
    }

    /**
     * Clears the pending flag and refreshes the VPN state before reading it. Preparation starts
     * only when the state is non-zero and lacks bit 4, and the true result tells launchWithRect to
     * wait for the next onResume.
     */
    private boolean startVpnPreparation() {
        NotifySettings.setPending(getApplicationContext(), false);

        VpnStateManager.refresh();
        VpnManager vpnManager = VpnManager.getInstance(this);
        int vpnState = vpnManager.getState();
        if (vpnState != 0 && !BitUtils.hasFlag(vpnState, 4)) {
            vpnManager.prepare(this, this, null);
            return true;
        }

        return false;
    }

    /**
     * Pairs a message resource and a button-label resource with two callbacks. addCardView calls
     * onShown once after the view is added, and calls onTapped before finishing the activity.
     */
    private abstract static class ShortcutCard {
        final int titleRes;
        final int buttonRes;

        ShortcutCard(int titleRes, int buttonRes) {
            this.titleRes = titleRes;
            this.buttonRes = buttonRes;
        }

        abstract void onTapped();

        abstract void onShown();
    }

    /**
     * Inflates with a null parent, so the view has no layout params until addView assigns
     * LinearLayout params. For this reason the margin step has to come after addView. Every card
     * after the first gets a 5 dp top gap.
     */
    private void addCardView(final ShortcutCard card) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.onTapped();
                // The screen closes after any card tap, whatever the card launched.
                finish();
            }
        };

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.v6_shortcut_item, null);

        TextView contentText = (TextView) view.findViewById(R.id.content);
        TextView buttonText = (TextView) view.findViewById(R.id.button);
        contentText.setText(card.titleRes);
        buttonText.setText(card.buttonRes);

        view.setOnClickListener(listener);
        cardWrap.addView(view);

        if (cardWrap.getChildCount() > 1) {
            LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            cardParams.topMargin = DisplayUtil.dpToPx(5);
            cardWrap.updateViewLayout(view, cardParams);
        }

        card.onShown();
    }

    /**
     * Used when no icon bounds are known, since there is then nowhere to anchor the animation.
     */
    private void launchMainActivity() {
        Intent v6Intent = IntentFactory.createHomeIntent(this);
        startActivity(v6Intent);
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        BoostUIService.attach(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resetViews();
        // Leaving the screen ends it, unless the pause comes from the VPN preparation prompt this
        // activity is waiting on.
        if (!waitingForVpn) {
            finish();
        }
    }

    /**
     * A normal resume launches directly. After a VPN wait, the flag is cleared first: a denied
     * preparation closes the screen, and otherwise the launch proceeds. launchWithRect checks
     * preparation again, so another prompt starts if the state still calls for one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!waitingForVpn) {
            if (targetRect == null) {
                launchMainActivity();
            } else {
                launchWithRect(targetRect);
            }
        } else {
            waitingForVpn = false;
            VpnManager vpnManager = VpnManager.getInstance(this);
            if (vpnManager.isPrepareDenied()) {
                finish();
            } else {
                if (targetRect == null) {
                    launchMainActivity();
                } else {
                    launchWithRect(targetRect);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Calls DisplayUtil.applyTransition again after super.finish, the same call onCreate makes
        // before setting up the view.
        super.finish();
        DisplayUtil.applyTransition(this);
    }
}
