/*
 * Hosts the boost button, dial gauge and two message lines, and drives a boost from press to
 * completion. A press or a boost() call sets the boosting flag, and startBoost runs once the
 * button's click animation ends or the delay passes. startBoost may first hand a connect request
 * to the hosting activity and park the boost as pending until the next SHOW event. Otherwise it
 * shrinks the button, winds the dial down to zero, sweeps it up to 100 and, 200 ms later, calls
 * the subclass's doBoost. The boosting flag is rechecked at each asynchronous step, so stopBoost
 * or a HIDE event abandons the sequence wherever it is.
 */
package com.opera.max.ui.v2.boost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.opera.max.ads.AdManager;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.SavingStatsEvent;
import com.opera.max.statistics.DisconnectEvent;
import com.opera.max.ui.v2.IntroductionActivity;
import com.opera.max.ui.v2.MainActivity;
import com.opera.max.ui.v2.PreferenceVisibility;
import com.opera.max.ui.v2.PromoEligibility;
import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.opera.max.ui.v2.boost.components.BoostDialView;
import com.opera.max.ui.v2.boost.components.ElasticImageButton;
import com.opera.max.ui.v6.AdBlockActivity;
import com.opera.max.ui.v6.AdBlockBoostButtonArea;
import com.opera.max.ui.v6.ProtectWifiActivity;
import com.opera.max.util.BitUtils;
import com.opera.max.util.ViewUtils;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.web.VpnConnectionController;
import com.opera.max.core.web.VpnStateManager;
import com.drarino.max.R;

public abstract class BoostButtonArea extends FrameLayout implements PreferenceVisibility {
    protected ElasticImageButton boostButton;
    protected BoostDialView dial;
    protected TextView primaryMessageView;
    protected TextView secondaryMessageView;
    /**
     * Set when a boost sequence begins and cleared only by stopBoost; each callback in the
     * sequence rechecks it, so a stopped boost goes no further.
     */
    private boolean boosting;
    /**
     * Set when startBoost handed off a connect request; consumed by the next SHOW event, which
     * retries the boost after one second if the VPN is still not connected.
     */
    private boolean pendingBoost;
    /**
     * Follows the SHOW and HIDE visibility events, not the View's own visibility state.
     */
    private boolean visible;
    /**
     * When false, startBoost leaves the button's scale untouched.
     */
    protected boolean animateButton = true;

    public BoostButtonArea(Context context) {
        super(context);
        init();
    }

    public BoostButtonArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoostButtonArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    public BoostButtonArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void boost() {
        boost(0);
    }

    /**
     * Ignored while a boost is already running; a delay of zero or less starts at once, otherwise
     * startBoost runs from delayedBoostTask after the delay.
     */
    public void boost(long delayMillisec) {
        if (!boosting) {
            boosting = true;
            scheduleBoost(delayMillisec);
        }
    }

    /**
     * Rechecks boosting because stopBoost may clear it during the delay; stopBoost also removes
     * this callback from the queue.
     */
    private final Runnable delayedBoostTask = new Runnable() {
        @Override
        public void run() {
            if (boosting) {
                startBoost();
            }
        }
    };

    /**
     * Subclasses return false to skip the ad request made at the start of each boost.
     */
    protected boolean needRequestAdBeforeBoost() {
        return true;
    }

    // Returns true when a connect request was handed to the current activity,
    // so the boost has to wait until this view is shown again.
    private boolean handleConnectRequest() {
        Context context = getContext();

        PromoEligibility.update(context, false);

        VpnStateManager.prepare();

        VpnConnectionController vpnConnectionController = VpnConnectionController.getInstance(context);
        int startFailures = vpnConnectionController.getStartFailures();
        // With no recorded start failures the boost goes ahead without a connect request, as it
        // also does when flag 4 is set in the failure bits or when the host is not a BaseActivity.
        if (startFailures == 0) {
            return false;
        }
        if (BitUtils.hasFlag(startFailures, 4)) {
            return false;
        }
        Activity activity = ActivityHelper.getActivity(context);
        if (activity == null || !(activity instanceof BaseActivity)) {
            return false;
        }

        BaseActivity baseActivity = (BaseActivity) activity;
        // Tags the request with the drawer entry that matches the host activity type; other
        // BaseActivity subclasses make no setDrawerEntry call.
        if (baseActivity instanceof MainActivity) {
            ((BaseActivity) activity).setDrawerEntry(DisconnectEvent.DrawerEntry.BOOST_MOBILE);
        } else if (baseActivity instanceof AdBlockActivity) {
            ((BaseActivity) activity).setDrawerEntry(DisconnectEvent.DrawerEntry.BOOST_ADBLOCK);
        } else if (baseActivity instanceof ProtectWifiActivity) {
            ((BaseActivity) activity).setDrawerEntry(DisconnectEvent.DrawerEntry.BOOST_PROTECT_WIFI);
        } else if (baseActivity instanceof IntroductionActivity) {
            ((BaseActivity) activity).setDrawerEntry(DisconnectEvent.DrawerEntry.BOOST_GUIDE_PAGE);
        }

        vpnConnectionController.requestConnect((BaseActivity) activity, activity, getConnectDataMode());

        return true;
    }

    abstract protected ConnectDataMode getConnectDataMode();

    private void scheduleBoost(long delayMillisec) {
        if (delayMillisec <= 0) {
            startBoost();
        } else {
            postDelayed(delayedBoostTask, delayMillisec);
        }
    }

    /**
     * Returns early and marks the boost pending when a connect request was handed off; boosting
     * stays true until stopBoost, which the HIDE event triggers.
     */
    protected void startBoost() {
        if (handleConnectRequest()) {
            pendingBoost = true;
            return;
        }

        if (needRequestAdBeforeBoost()) {
            AdManager.doRequestAd(ViewUtils.getHostActivity(this));
        }

        onStartBoost();

        // The needle fade and the button shrink both take 200 ms and run alongside the dial
        // animations.
        dial.fadeInNeedleWithDuraton(200);
        if (animateButton) {
            boostButton.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .setDuration(200)
                    .start();
        }

        // A dial already at zero has nothing to wind down, so the sweep up starts at once.
        if (!animateDialToZero()) {
            animateDialThenBoost();
        }
    }

    /**
     * Returns whether a wind-down was started. It takes 10 ms per progress point, so a dial at 40
     * runs for 1000 * 40 / 100 = 400 ms before the callback starts the sweep up.
     */
    private boolean animateDialToZero() {
        boolean animate = false;
        int uiUrgencyLevel = dial.getProgress();
        if (uiUrgencyLevel > 0) {
            long duration = 1000 * uiUrgencyLevel / 100;
            dial.animTo(0, 0, duration, new BoostDialView.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    animateDialThenBoost();
                }
            });
            animate = true;
        }
        return animate;
    }

    /**
     * Sweeps the dial to 100 over 2000 ms, then waits 200 ms; boosting is checked before the sweep
     * and again before doBoost, so a stop during either wait cancels the boost.
     */
    private void animateDialThenBoost() {
        if (boosting) {
            dial.animTo(100, 0, 2000, new BoostDialView.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (boosting) {
                                doBoost();
                            }
                        }
                    }, 200);
                }
            });
        }
    }

    abstract protected void doBoost();

    protected void onStartBoost() {
    }

    /**
     * Also drops a delayed start and clears the launch-context tag that subclasses read for
     * analytics; the 200 ms runnable posted after the sweep stays queued but finds boosting false.
     */
    protected void stopBoost() {
        boosting = false;

        removeCallbacks(delayedBoostTask);

        setTag(R.id.launch_context, null);
        dial.cancelAnimation();
    }

    protected boolean isVisible() {
        return visible;
    }

    public boolean isBoosting() {
        return boosting;
    }

    /**
     * Runs from every constructor before subclass field initializers, so overrides may touch views
     * but must not rely on subclass fields.
     */
    protected void init() {
        View contentView = inflate(getContext(), R.layout.v2_boost_button, null);
        addView(contentView);

        boostButton = (ElasticImageButton) findViewById(R.id.v2_boost_button);
        dial = (BoostDialView) findViewById(R.id.v2_boost_gauge);
        primaryMessageView = (TextView) findViewById(R.id.v2_boost_message_primary);
        secondaryMessageView = (TextView) findViewById(R.id.v2_boost_message_secondary);

        boostButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press is ignored while boosting; the flag is set here, but startBoost waits
                // for the end listener of the click animation below.
                if (!boosting) {
                    boosting = true;
                    boostButton.playClickAnimation();

                    onButtonPressed();
                }
            }
        });

        boostButton.setButtonAnimatorListener(new ElasticImageButton.AnimatorListener() {
            @Override
            public void onAnimationEnd() {
                if (boosting) {
                    startBoost();
                }
            }
        });
    }

    protected void setButtonTitle(CharSequence text) {
        boostButton.setTitle(text);
    }

    /**
     * Only the subclass types listed produce a home-page stats event. The introduction area is
     * tested first because it also extends ExtendDataBoostButtonArea and would otherwise be
     * reported as a saving boost.
     */
    protected void onButtonPressed() {
        // Report the boost event
        SavingStatsEvent.StatsSource statsSource = null;
        if (this instanceof IntroductionBoostButtonArea) {
            // Ignore
        } else if (this instanceof ExtendDataBoostButtonArea) {
            statsSource = SavingStatsEvent.StatsSource.BOOST_SAVING;
        } else if (this instanceof AdBlockBoostButtonArea) {
            statsSource = SavingStatsEvent.StatsSource.BOOST_AD_BLOCK;
        } else if (this instanceof ProtectWifiBoostButtonArea) {
            statsSource = SavingStatsEvent.StatsSource.BOOST_WIFI;
        }
        if (statsSource != null) {
            OupengStatsReporter.getInstance().report(new SavingStatsEvent(statsSource, SavingStatsEvent.StatsPage.HOME_PAGE));
        }
    }

    protected void setPrimaryMessage(CharSequence message) {
        primaryMessageView.setText(message);
    }

    public void setSecondaryMessage(CharSequence message) {
        secondaryMessageView.setText(message);
    }

    @Override
    public void onVisibilityEvent(VisibilityEvent event) {
        switch (event) {
            // Restores the button to full scale, undoing the shrink started in startBoost, and
            // hides the needle.
            case SHOW:
                visible = true;
                dial.setShowNeedle(false);

                boostButton.clearAnimation();
                boostButton.animate().cancel();
                boostButton.setScaleX(1f);
                boostButton.setScaleY(1f);

                // If the connect request ended with the VPN connected, the parked boost is
                // dropped; otherwise it restarts after one second and goes through
                // handleConnectRequest again.
                if (pendingBoost) {
                    pendingBoost = false;
                    VpnConnectionController vpnConnectionController = VpnConnectionController.getInstance(getContext());
                    if (!vpnConnectionController.isConnected()) {
                        boost(1000);
                    }
                }
                break;
            // Hiding the area aborts any boost in progress.
            case HIDE:
                visible = false;
                stopBoost();
                break;
        }
    }

    public int getUiUrgencyLevel() {
        return dial.getProgress();
    }

    public void setUiUrgencyLevelChangeListener(BoostDialView.ProgressChangeListener listener) {
        dial.setProgressChangeListener(listener);
    }

    /**
     * INVISIBLE rather than GONE keeps the gauge's space in the layout.
     */
    protected void setGaugeVisiblity(boolean visible) {
        dial.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.v2_boost_gauge_max).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
