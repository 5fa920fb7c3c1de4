/*
 * Home-screen indicator that switches among three child panels (ON with a connection status line,
 * night mode, and off) and forwards clicks on its three buttons to one listener. refresh picks the
 * panel from sleep mode and the saving switch. It reruns on preference, VPN and EventBus
 * notifications, while network and connection changes only redraw the status text. All of these
 * listeners are registered in onAttachedToWindow and removed in onDetachedFromWindow, so the view
 * reacts only while attached. centerAnimator scales the whole view from 1.0 to 0.9 through the
 * centerScale property.
 */
package com.opera.max.ui.v5;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.PreferenceListener;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.vpn.NetworkTypes;
import com.opera.max.core.web.ConnectionListener;
import com.opera.max.core.web.ConnectionMonitor;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.ServiceStateChangedEvent;
import com.opera.max.core.web.SleepModeChangedEvent;
import com.opera.max.web.SleepModeManager;
import com.opera.max.core.web.VpnStateListener;
import com.opera.max.core.web.VpnStateManager;

public class HomeCenterIndicatorView extends ViewAnimator implements View.OnClickListener {
    /**
     * Used as the duration of the scale animation, 80 ms.
     */
    private static long FADE_DURATION_MS = 80;

    private ConnectionMonitor statusMonitor;
    /**
     * Last scale passed to setCenterScale; ObjectAnimator drives this getter and setter pair by
     * the property name centerScale.
     */
    private float centerScale;
    private ValueAnimator centerAnimator = null;
    private OnClickListener centerClickListener = null;

    /**
     * null until the first setDisplayState, so that first call always switches the panel.
     */
    private IndicatorState displayState = null;

    public HomeCenterIndicatorView(Context context) {
        super(context);
        initCenterAnimator();
    }

    public HomeCenterIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCenterAnimator();
    }

    public float getCenterScale() {
        return centerScale;
    }

    public void setCenterScale(float centerScale2) {
        this.centerScale = centerScale2;
        setScaleX(centerScale2);
        setScaleY(centerScale2);
    }

    public void setOnCenterClickListener(OnClickListener l) {
        this.centerClickListener = l;
    }

    public final void refresh() {
        setEnabled(true);
        // A cancelled scale animation stops at its current value, so the scale is set back to 1.0
        // by hand.
        if (centerAnimator.isRunning()) {
            centerAnimator.cancel();
            this.setCenterScale(1.0f);
        }

        // Sleep mode takes precedence over the saving switch: in sleep mode with saving off, the
        // night panel is shown, not the off panel.
        if (SleepModeManager.getInstance().isInSleepMode()) {
            setDisplayState(IndicatorState.NIGHT_MODE);
        } else if (!SavingController.isOn(getContext())) {
            setDisplayState(IndicatorState.OFF);
        } else {
            setDisplayState(IndicatorState.ON);
        }
    }

    private void initCenterAnimator() {
        centerAnimator = ObjectAnimator.ofFloat(this, "centerScale", 1.0f, 0.9f);
        centerAnimator.setDuration(FADE_DURATION_MS);
        centerAnimator.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All three buttons report to this view's onClick, which passes the clicked view on to
        // centerClickListener, so the listener receives the clicked button itself.
        findViewById(R.id.v5_home_main_btn_wifi_settings).setOnClickListener(this);
        findViewById(R.id.v5_home_main_btn_data_settings).setOnClickListener(this);
        findViewById(R.id.v5_home_main_btn_off).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            Context context = getContext();

            AppManager.getInstance(context).addListener(serviceStateListener);
            VpnStateManager.getInstance().addListener(vpnStateListener);
            NetworkMonitor.getInstance().addListener(networkListener);

            statusMonitor = new ConnectionMonitor(context);
            statusMonitor.setListener(connectionListener);

            // refresh runs after the listeners are in place, so the panel matches the current
            // state at attach time.
            refresh();
            EventBus.register(this);
        } else {
            // The layout editor gets the ON panel without any services; updateStatusText does
            // nothing there.
            setDisplayState(IndicatorState.ON);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            Context context = getContext();

            VpnStateManager.getInstance().removeListener(vpnStateListener);
            AppManager.getInstance(context).removeListener(serviceStateListener);
            NetworkMonitor.getInstance().removeListener(networkListener);
            // A new ConnectionMonitor is made on each attach, so the old one is closed and dropped
            // here.
            statusMonitor.close();
            statusMonitor = null;
            EventBus.unregister(this);
        }

        // Runs in edit mode too, so no scale animation outlives the attachment.
        cancelCenterAnimation();
    }

    public final void setDisplayState(final IndicatorState state) {
        // Repeating the current state only refreshes the status text, and only for ON; repeated
        // OFF or NIGHT_MODE calls do nothing.
        if (state == displayState) {
            if (state == IndicatorState.ON) {
                updateStatusText();
            }
        } else {
            displayState = state;
            switch (state) {
                case OFF:
                    setDisplayedChild(2);
                    break;
                case NIGHT_MODE:
                    setDisplayedChild(1);
                    break;
                default:
                    setDisplayedChild(0);
                    updateStatusText();
                    break;
            }
        }
    }

    public void onEventMainThread(SleepModeChangedEvent event) {
        refresh();
    }

    public void onEventMainThread(ServiceStateChangedEvent event) {
        refresh();
    }

    public final void cancelCenterAnimation() {
        if (centerAnimator.isRunning()) {
            centerAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (centerClickListener != null) {
            centerClickListener.onClick(v);
        }
    }

    final void updateStatusText() {
        if (!isInEditMode()) {
            TextView textView = (TextView) findViewById(R.id.v5_home_main_connection_mode);
            if (textView != null) {
                // There are three cases. With no active network, the disconnect text is shown
                // without an icon. With a network but TURBO_SERVICE_AVAILABLE off, the okay text
                // is shown without an icon. Otherwise the text names Wi-Fi, roaming or mobile
                // data, with the pause icon on its left.
                NetworkInfo activeNetworkInfo = NetworkMonitor.getInstance().getActiveNetworkInfo();
                if (activeNetworkInfo == null) {
                    textView.setText(R.string.v5_home_status_disconnect);
                    textView.setCompoundDrawables(null, null, null, null);
                } else if (!AppManager.getInstance(getContext()).getBoolean(PreferenceKey.TURBO_SERVICE_AVAILABLE)) {
                    textView.setText(R.string.v5_home_status_okay);
                    textView.setCompoundDrawables(null, null, null, null);
                } else {
                    if (NetworkTypes.isWifi(activeNetworkInfo.getType())) {
                        textView.setText(R.string.v5_home_status_connected_wifi);
                    } else if (activeNetworkInfo.isRoaming()) {
                        // Mobile data while roaming
                        textView.setText(R.string.v5_home_status_connected_roaming);
                    } else {
                        textView.setText(R.string.v5_home_status_connected_mobile);
                    }

                    // The icon is sized to its intrinsic bounds here, which setCompoundDrawables
                    // would not do; the other branches only clear icons.
                    textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_icon_pause), null, null, null);
                }
            }
        }
    }

    private final PreferenceListener serviceStateListener = new PreferenceListener() {
        @Override
        public final void onPreferenceChanged(PreferenceKey key, boolean isChange) {
            // Changes to any other key are ignored.
            switch (key) {
                case TURBO_SERVICE_AVAILABLE:
                case PERIODIC_GEOIP_CHECK_ENABLED:
                case VPN_DIRECT_MODE:
                    refresh();
                    break;
            }
        }
    };

    private final VpnStateListener vpnStateListener = new VpnStateListener() {
        @Override
        public final void onVpnStateChanged() {
            refresh();
        }
    };

    private final NetworkListener networkListener = new NetworkListener() {
        @Override
        public final void onNetworkChanged(NetworkInfo networkInfo) {
            // A network switch changes only the status text; the panel stays as refresh left it.
            updateStatusText();
        }
    };

    private final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public final void onConnectionChanged() {
            updateStatusText();
        }
    };

}
