/*
 * Shows the result screen after a boost. onCreate reads the meter type, source and flags from the
 * launch intent, fills the two labels for that meter, then adds cards chosen for it below. At
 * first the header fills the screen with the checkmark and the labels are hidden. On resume, the
 * checkmark animation, the label fade and a spring-driven collapse of the header run in turn.
 * Views that are Cards are kept in a list so their onCreate, onResume, onPause and onDestroy
 * follow the activity's, and card removal requests go through removeCard.
 */
package com.opera.max.ui.v2.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.opera.max.boost.BoostController;
import com.opera.max.boost.BoostManager;
import com.opera.max.boost.BoostMeterType;
import com.opera.max.boost.ProtectMeter;
import com.opera.max.ui.v2.boost.components.Checkmark;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v2.cards.CardRemovalListener;
import com.opera.max.ui.v2.cards.CardSelector;
import com.opera.max.ui.v6.AdBlockMeter;
import com.opera.max.ui.v6.lockscreen.LockscreenManager;
import com.opera.max.ui.v6.lockscreen.LockscreenSession;
import com.opera.max.core.util.StringUtils;
import com.opera.max.util.ThemeColors;
import com.opera.max.vpn.VpnConfigManager;
import com.opera.max.web.WebStats;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends BaseActivity implements CardRemovalListener {

    /**
     * The kind of result the labels show; each show method stores one in resultState.
     */
    public enum ResultState {
        AllAppsOptimal,
        DataSaved,
        AppsBoosted,
        DataUsed,
        Protected,
    }

    /**
     * Holds the texts for the two labels plus the state they stand for; subline may be null.
     */
    public static class ResultContent {
        public final ResultState state;
        public final CharSequence headline;
        public final CharSequence subline;

        public ResultContent(ResultState state, CharSequence headline, CharSequence subline) {
            this.state = state;
            this.headline = headline;
            this.subline = subline;
        }
    }

    public static int defaultSourceType = 5;
    /**
     * Read from the "sourceType" extra: 1 for a normal launch, 2 when a lockscreen session was
     * active, or any value given to launchWithSource, and 0 when the extra is absent.
     */
    private int sourceType = 0;
    /**
     * Holds only the views from addCards that are Card instances, in the order they were added.
     */
    private List cards = new ArrayList();
    /**
     * Every spring on this screen comes from this system, which lets stopSprings find and destroy
     * them all.
     */
    private final SpringSystem springSystem = SpringSystem.create();

    private Rect visibleRect = new Rect();
    private View backButton;
    private Toolbar toolbar;
    private Checkmark checkmark;
    private ViewGroup scrollView;
    private ViewGroup fragmentsContainer;
    private TextView topLabel;
    private TextView bottomLabel;
    /**
     * Set by prepareIntro and cleared only when the collapse spring comes to rest, so a resume
     * before that point starts the intro again.
     */
    private boolean introPending;
    private LockscreenSession lockscreenDialog;
    /**
     * Full display height in pixels. It is the header's starting height and the base for its
     * collapsed height.
     */
    private int screenHeight;
    private ResultState resultState;
    private boolean firstTime;
    private BoostMeterType meterType;
    /**
     * Optional card id from the "topCard" extra; null when the launcher passed none or an empty
     * string.
     */
    private String topCard;

    public static void launch(Context context, BoostMeterType meter, boolean firsttime) {
        // With an active lockscreen session, the result is tagged as source 2 and carries that
        // session's top card; otherwise it is source 1 with no card.
        LockscreenSession lockscreenDialog = LockscreenManager.getInstance().getCurrentSession();
        if (lockscreenDialog == null) {
            launchWithSource(context, meter, firsttime, 1);
        } else {
            launchWithCard(context, meter, firsttime, 2,
                    lockscreenDialog.getTopCard());
        }
    }

    public static void launchWithSource(Context context, BoostMeterType meter, boolean firsttime,
                                        int sourceType) {
        launchWithCard(context, meter, firsttime, sourceType, null);
    }

    public static void launchWithCard(Context context, BoostMeterType meter, boolean firsttime,
                                      int sourceType, String topCard) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("sourceType", sourceType);
        // Null or empty card ids are left out, so getStringExtra later returns null.
        if (!TextUtils.isEmpty(topCard)) {
            intent.putExtra("topCard", topCard);
        }
        // The meter writes its own extra, which onCreate reads back with
        // BoostMeterType.fromIntent.
        meter.writeToIntent(intent);
        intent.putExtra("firsttime", firsttime);
        // From an Activity context the start keeps the current task and plays the enter animation.
        // From any other context Android requires FLAG_ACTIVITY_NEW_TASK.
        Activity activity = ActivityHelper.findActivity(context);
        if (activity != null) {
            activity.startActivity(intent);
            ActivityHelper.animateStart(activity);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            sourceType = intent.getIntExtra("sourceType", 0);
            topCard = intent.getStringExtra("topCard");
            firstTime = intent.getBooleanExtra("firsttime", false);
        }
        sourceType = (intent != null) ? intent.getIntExtra("sourceType", 0) : 0;
        // Falls back to the mobile data meter when the intent carries no meter.
        meterType = BoostMeterType.fromIntent(intent, BoostMeterType.MobileDataMeter);
        // Only lockscreen launches keep the session. It is told the result is showing, and
        // getLockscreenDialog exposes it afterwards.
        if (sourceType == 2) {
            LockscreenSession lockscreenDialog = LockscreenManager.getInstance().getCurrentSession();
            if (lockscreenDialog != null) {
                this.lockscreenDialog = lockscreenDialog;
                lockscreenDialog.onResultShown();
            }
        }
        setContentView(R.layout.v2_activity_boost_result);

        // The views must be bound before the switch below, because every show method writes into
        // topLabel and bottomLabel.
        toolbar = (Toolbar) findViewById(R.id.v2_toolbar);
        checkmark = (Checkmark) findViewById(R.id.v2_boost_result_checkbox);
        fragmentsContainer = (ViewGroup) findViewById(R.id.v2_fragments_container);
        scrollView = (ViewGroup) findViewById(R.id.v2_scroll_view);
        topLabel = (TextView) findViewById(R.id.v2_boost_top_label);
        bottomLabel = (TextView) findViewById(R.id.v2_boost_bottom_label);
        backButton = findViewById(R.id.v2_back_button);

        // Each meter fills the labels its own way. The mobile and wifi data meters show the
        // started or peak-efficiency text, not a computed saving.
        switch (meterType) {
            case MobileDataMeter:
                showBoostResult(BoostManager.getInstance().getMobileDataMeter());
                break;
            case WiFiDataMeter:
                showBoostResult(BoostManager.getInstance().getWifiDataMeter());
                break;
            case WiFiProtectMeter:
                showProtectedResult(BoostManager.getInstance().getWifiProtectMeter());
                break;
            case AdBlockMeter:
                showAdBlockResult(BoostManager.getInstance().getAdBlockMeter());
                break;
            case MemoryCleanMeter:
                showMemoryCleanResult(BoostManager.getInstance().getMemoryCleanController());
                break;
        }

        setupToolbar();
        setupBackButton();
        // prepareIntro sizes the header from screenHeight, so the display size is read first.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        screenHeight = screenSize.y;
        prepareIntro();
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        visibleRect.setEmpty();
                        toolbar.getGlobalVisibleRect(visibleRect);
                        int topVis = visibleRect.bottom;
                        visibleRect.setEmpty();
                        fragmentsContainer.getGlobalVisibleRect(visibleRect);
                        int bottomVis = visibleRect.bottom;
                    }
                });
        // Cards are added after the labels and intro state are set, and each one receives onCreate
        // with this activity.
        addCards();
        for (Card card : (List<Card>) cards) {
            card.onCreate(this);
        }
    }

    public String getTopCard() {
        return topCard;
    }

    public LockscreenSession getLockscreenDialog() {
        return lockscreenDialog;
    }

    private void addCards() {
        // The card count comes from the VPN config's max card count, and CardSelector is asked for
        // that many views for the current meter.
        int margin = getResources().getDimensionPixelSize(R.dimen.v2_padding_normal);
        int cardCount = VpnConfigManager.getInstance().getConfig().getMaxCards();
        List<View> list = CardSelector.selectCards(this, meterType, cardCount);
        for (View v : list) {
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every card gets the same top margin, the normal padding dimension.
            int topMargin = margin;
            ((LinearLayout.LayoutParams) layoutParams).topMargin = topMargin;

            scrollView.addView(v, layoutParams);

            // Views that are not Cards are shown but receive no lifecycle calls.
            if (v instanceof Card) {
                cards.add((Card) v);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        for (Card card : (List<Card>) cards) {
            card.onResume();
        }

        // The intro starts from onResume. Its collapse step reads measured sizes only after the
        // checkmark and label animations have finished.
        if (introPending) {
            playIntro();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        for (Card card : (List<Card>) cards) {
            card.onPause();
        }
    }

    protected int getPrimaryColor() {
        return ThemeColors.BOOST_RESULT;
    }

    protected int getAccentColor() {
        return ThemeColors.BOOST_RESULT_DARK;
    }

    // Build boost intro message.
    private static ResultContent buildStartedResult(Context context, BoostController controller,
                                                    boolean firsttime) {
        // The headline depends only on firsttime: the started text on a first boost, the
        // peak-efficiency text otherwise. The state is AppsBoosted and there is no subline.
        ResultState state = ResultState.AppsBoosted;
        CharSequence headline = firsttime ? context.getString(R.string.v2_boost_result_started)
                : context.getString(
                R.string.v2_running_at_peak_efficiency);
        return new ResultContent(state, headline, null);
    }

    // Build boost result message.
    public static ResultContent buildResult(Context context, BoostController controller) {
        // Tries the messages in order, each only if the one before produced no headline: data
        // saved, apps boosted, data used, then all apps optimal. A boost level of 100 or more goes
        // straight to all apps optimal.
        ResultState state = null;
        CharSequence headline = null;
        CharSequence subline = null;

        int boostedPercent = controller.getBoostLevel();
        if (boostedPercent < 100) {
            // Only apps with positive saved bytes count towards savedBytes and savedApps, so
            // savedApps is at least 1 whenever savedBytes is positive.
            List<WebStats.AppRecord> boostableApps = controller.getApps(true);

            long savedBytes = 0;
            int savedApps = 0;
            for (WebStats.AppRecord appRecord : boostableApps) {
                long ab = appRecord.getSavedBytes();
                if (ab > 0) {
                    savedBytes += ab;
                    savedApps++;
                }
            }

            // At 1 MiB or more, the headline is the saved size and the subline is the in-apps
            // plural, e.g. 3 MB over 4 apps.
            if (savedBytes > 0) {
                headline = BoostMessages.getDataSaved(context, savedBytes);
                if (headline != null) {
                    subline = context.getResources().getQuantityString(R.plurals.v2_in_apps, savedApps,
                            savedApps);
                    state = ResultState.DataSaved;
                }
            }

            // Savings from 1024 bytes up to just under 1 MiB, e.g. 500,000 bytes in 2 apps, give
            // the boosted-apps plural with no subline. Below 1024 bytes this also returns null.
            if (headline == null && savedBytes > 0) {
                headline = BoostMessages.getBoostedApps(context, savedBytes, savedApps);
                if (headline != null) {
                    state = ResultState.AppsBoosted;
                }
            }

            // With no usable saving, the total bytes of all boostable apps are tried. The
            // used-data text moves into the subline above the in-apps count, and the headline
            // becomes the peak-efficiency text.
            if (headline == null) {
                long appBytes = WebStats.sumBytes(boostableApps);
                headline = BoostMessages.getDataUsed(context, appBytes);
                if (headline != null) {
                    int count = boostableApps.size();
                    subline = new SpannableStringBuilder(headline).append("\n").append(context.getResources()
                            .getQuantityString(R.plurals.v2_in_apps, count, count));
                    headline = context.getString(R.string.v2_running_at_peak_efficiency);
                    state = ResultState.DataUsed;
                }
            }
        }

        // Reached when the boost level is at least 100 or every earlier message was null, e.g.
        // when all apps together used under 1024 bytes.
        if (headline == null) {
            headline = BoostMessages.getAllAppsOptimal(context);
            state = ResultState.AllAppsOptimal;
        }

        return new ResultContent(state, headline, subline);
    }

    private void showBoostResult(BoostController controller) {
        // Uses the started message from buildStartedResult. When subline is null, the bottom label
        // keeps its layout text.
        ResultContent resultContent = buildStartedResult(this, controller, firstTime);

        resultState = resultContent.state;
        topLabel.setText(resultContent.headline);
        if (resultContent.subline != null) {
            bottomLabel.setText(resultContent.subline);
        }
    }

    private void showProtectedResult(ProtectMeter protectMeter) {
        // The network name with its wifi icon goes into the %1$s slot of the start or protected
        // template. With no usable name, the generic protected text is shown instead.
        CharSequence message = buildNetworkLabel(protectMeter);
        if (message != null) {
            SpannableStringBuilder emsg = new SpannableStringBuilder(getString(firstTime ?
                    R.string.v2_network_name_protect_start : R.string.v2_network_name_protected));
            StringUtils.replace(emsg, "%1$s", message, null);
            message = emsg;
            topLabel.setText(message);
        } else {
            topLabel.setText(R.string.v2_wifi_protected);
        }
        bottomLabel.setText(R.string.v2_your_connection_is_encrypted);
        resultState = ResultState.Protected;
    }

    private void showAdBlockResult(AdBlockMeter adblockMeter) {
        topLabel.setText(firstTime ? R.string.v2_adblock_boost_result_started :
                R.string.v2_adblock_boost_result_optimized);
        // The bottom label is set to an empty string, and the ad-block result reuses the Protected
        // state.
        bottomLabel.setText("");
        resultState = ResultState.Protected;
    }

    /**
     * The memory the clean freed, as the memory clean screens left it in the controller.
     */
    private void showMemoryCleanResult(BoostController controller) {
        topLabel.setText(getString(R.string.v6_memory_clean_result_freed, controller.getFreedText()));
        bottomLabel.setText("");
        // The memory-clean result is reported under the AppsBoosted state.
        resultState = ResultState.AppsBoosted;
    }

    private CharSequence buildNetworkLabel(ProtectMeter protectMeter) {
        CharSequence message = null;
        String name = protectMeter.getNetworkName();
        if (name != null) {
            // Double quotes are stripped before the blank check, so a name made only of quotes or
            // spaces gives null.
            name = name.replace("\"", "");
            if (!StringUtils.isBlank(name)) {
                SpannableStringBuilder sb = new SpannableStringBuilder(name);
                // A fresh drawable from the resource's constant state is sized to a square of the
                // primary message icon dimension and attached to the name by StringUtils.addImage.
                Drawable dr = android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.v2_wifi_data)
                        .getConstantState().newDrawable(getResources());
                int size = getResources().getDimensionPixelSize(R.dimen.v2_icon_size_boost_message_primary);
                dr.setBounds(0, 0, size, size);
                StringUtils.addImage(sb, dr);
                message = sb;
            }
        }
        return message;
    }

    private void prepareIntro() {
        ViewGroup.LayoutParams params = fragmentsContainer.getLayoutParams();

        // The header starts at full screen height with the card list hidden and both labels
        // transparent. animateLayoutCollapse later shows the list and shrinks the header.
        params.height = screenHeight;
        fragmentsContainer.setLayoutParams(params);

        scrollView.setVisibility(View.GONE);

        bottomLabel.setAlpha(0);
        topLabel.setAlpha(0);

        introPending = true;
    }

    private void animateLayoutCollapse() {
        scrollView.setVisibility(View.VISIBLE);
        // The header settles at 38.3% of the screen, e.g. 766 px on a 2000 px display, and the
        // checkmark's goal size is a third of that, about 255 px.
        final float targetHeight = screenHeight * 0.383f;
        final int startHeight = fragmentsContainer.getMeasuredHeight();

        final int sbs = checkmark.getMeasuredHeight();
        final float cbs = targetHeight / 3.0f;
        // cs is the ratio of goal size to measured checkmark size. The checkmark is resized only
        // when cs is below 1, so a small checkmark is never enlarged.
        final float cs = cbs / sbs;

        final Spring springAnim = springSystem.createSpring();
        springAnim.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(20, 6));
        springAnim.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(20, 6));
        springAnim.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring e) {
                // The spring moves towards 1, and t interpolates the height linearly. With a start
                // of 2000 and a target of 766, t = 0.5 gives 1383 px.
                float t = ((float) e.getCurrentValue());
                int h = (int) (startHeight - (startHeight - targetHeight) * t);
                ViewGroup.LayoutParams params = fragmentsContainer.getLayoutParams();
                params.height = h;
                fragmentsContainer.setLayoutParams(params);
                if (cs < 1.0f) {
                    // The checkmark side moves from its measured size towards cbs, e.g. from 300
                    // px to about 255 px.
                    float r = sbs - t * (sbs - cbs);
                    ViewGroup.LayoutParams iconLayoutParams = checkmark.getLayoutParams();
                    iconLayoutParams.height = (int) r;
                    iconLayoutParams.width = (int) r;
                    checkmark.setLayoutParams(iconLayoutParams);
                }
            }

            @Override
            public void onSpringAtRest(Spring e) {
                super.onSpringAtRest(e);
                introPending = false;
            }
        });

        // Setting the end value to 1 starts the spring moving from its initial value.
        springAnim.setEndValue(1.0f);
    }

    public void playIntro() {
        // Three steps chained through end listeners: the checkmark animation, then the label
        // fade-in, then the header collapse.
        checkmark.playIntroAnimation(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateLabelsIn(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animateLayoutCollapse();
                            }
                        });
                    }
                });
    }

    private void animateLabelsIn(Animator.AnimatorListener listener) {
        int duration = 300;

        // Both labels fade in over 300 ms. Only the top label's animation carries the listener, so
        // the next step waits on it alone.
        bottomLabel.animate().alpha(1.0f) .setDuration(duration).start();
        topLabel.animate().alpha(1.0f).setDuration(duration).setListener(listener).start();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActivityHelper.applyColors(this, getPrimaryColor(), getAccentColor());

        // The title stays empty for meter types with no case here, such as the memory-clean meter.
        String title = "";
        switch (meterType) {
            case MobileDataMeter:
            case WiFiDataMeter:
                title = getString(R.string.v2_apps_boosted);
                break;
            case WiFiProtectMeter:
                title = getString(R.string.v2_wifi_protected);
                break;
            case AdBlockMeter:
                title = getString(R.string.v2_adblock_boost_result_title);
                break;
        }
        getSupportActionBar().setTitle(title);

        fragmentsContainer.setBackgroundColor(getPrimaryColor());
    }

    private void setupBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs 250 ms after the tap rather than at once.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 250L);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int id = item.getItemId();
        // Up navigation finishes the activity; every other item goes to the superclass, whose
        // result is returned.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void requestCardRemoval(View card) {
        removeCard(card);
    }

    private boolean removeCard(View view) {
        boolean updated = false;

        // A view that is not in the scroll view is ignored, and false is returned.
        int index = scrollView.indexOfChild(view);
        if (index != -1) {
            // A card is paused before it leaves the layout and destroyed after. It is then dropped
            // from cards so the activity's later lifecycle loops skip it.
            if (view instanceof Card) {
                ((Card) view).onPause();
            }
            scrollView.removeView(view);
            if (view instanceof Card) {
                ((Card) view).onDestroy();
                cards.remove(view);
            }
            updated = true;
        }

        return updated;
    }

    @Override
    public void finish() {
        super.finish();
        // Springs are destroyed both here and in onDestroy, and the exit animation is played after
        // the finish call.
        stopSprings();
        ActivityHelper.animateFinish(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (Card card : (List<Card>) cards) {
            card.onDestroy();
        }

        stopSprings();
        // Drops the lockscreen session reference once the screen is gone.
        lockscreenDialog = null;
    }

    private void stopSprings() {
        // getAllSprings is used as a raw list and cast to Spring here.
        for (Spring s : (List<Spring>) springSystem.getAllSprings()) {
            s.destroy();
        }
    }
}
