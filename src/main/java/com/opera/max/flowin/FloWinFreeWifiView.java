/*
 * A floating-window panel that shows one of three Wi-Fi states, each with its own icon and text,
 * and shows either the button or the arrow. The state comes from the active network, falling back
 * to WifiController's free-network check. refresh runs on attach, on every NetworkMonitor change
 * and on every WifiPlaceholder event. Both subscriptions are made on attach and dropped on detach.
 * Tapping the panel or its button opens the free Wi-Fi home page, records the click and tells
 * FloWinManager the visibility changed with false.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.ui.PageId;
import com.opera.max.wifi.WifiController;
import com.opera.max.wifi.WifiPlaceholder;

public class FloWinFreeWifiView extends LinearLayout {
    @InjectView(R.id.flowin_free_wifi_button)
    private Button mButton;
    @InjectView(R.id.flowin_free_wifi_icon)
    private ImageView mIcon;
    @InjectView(R.id.flowin_free_wifi_text)
    private TextView mText;
    @InjectView(R.id.flowin_free_wifi_arrow)
    private ImageView mArrow;

    /**
     * Kept in a field so the same instance registered on attach can be removed on detach.
     */
    private final NetworkListener wifiListener = new NetworkListener() {
        public final void onNetworkChanged(NetworkInfo networkInfo) {
            refresh();
        }
    };

    public FloWinFreeWifiView(Context context) {
        super(context);
    }

    public FloWinFreeWifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloWinFreeWifiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must come before the listener is set, since mButton is null until then.
        ButterKnife.inject(this);
        View.OnClickListener listener = new View.OnClickListener() {
            public final void onClick(View v) {
                Intent intent = HomePageIntents.create(PageId.FreeWifi);
                BoostApplication.getAppContext().startActivity(intent);
                UsageTracker.onFloWinFreeWifiClicked();
                FloWinManager.getInstance().onVisibilityChanged(false);
            }
        };
        mButton.setOnClickListener(listener);
        // The panel and its button share one listener, so both taps do the same thing.
        setOnClickListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // refresh runs before the subscriptions are made, so the view shows the current state as
        // soon as it is attached.
        refresh();
        EventBus.register(this);
        NetworkMonitor.getInstance().addListener(wifiListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribes in the reverse order of registration, so no callback reaches a detached
        // view.
        NetworkMonitor.getInstance().removeListener(wifiListener);
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Depends on the injected views, so it must not run before onFinishInflate. Each case sets all
     * four views, so switching states leaves nothing from the previous one.
     */
    final void refresh() {
        ConnectionState wifiState = getWifiState();

        Resources resources = getResources();

        switch (wifiState) {
            case IDLE:
                mButton.setVisibility(GONE);
                mArrow.setVisibility(VISIBLE);
                mIcon.setImageDrawable(resources.getDrawable(R.drawable.flo_win_free_wifi_view_002a));
                mText.setText(resources.getString(R.string.flo_win_free_wifi_view_00d7));
                break;
            case AVAILABLE:
                mButton.setVisibility(VISIBLE);
                mArrow.setVisibility(GONE);
                mIcon.setImageDrawable(resources.getDrawable(R.drawable.flo_win_free_wifi_view_0025));
                mText.setText(resources.getString(R.string.flo_win_free_wifi_view_00d9));
                break;
            case CONNECTED:
                mButton.setVisibility(GONE);
                mArrow.setVisibility(VISIBLE);
                mIcon.setImageDrawable(resources.getDrawable(R.drawable.flo_win_free_wifi_view_0026));
                // Inserts the current SSID into the connected-state format string.
                mText.setText(resources.getString(R.string.flo_win_free_wifi_view_00d8, WifiController.getCurrentSsid()));
                break;
        }
    }

    /**
     * A connected Wi-Fi network takes priority. For example, with Wi-Fi connected and free
     * networks known, the result is CONNECTED. With mobile data active or no active network, the
     * result is AVAILABLE only if free networks exist, otherwise IDLE.
     */
    private ConnectionState getWifiState() {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return ConnectionState.CONNECTED;
        }
        return WifiController.getInstance().hasFreeNetworks() ? ConnectionState.AVAILABLE : ConnectionState.IDLE;
    }

    /**
     * Reached through the EventBus registration made on attach. Any WifiPlaceholder event re-reads
     * the state.
     */
    public void onEventMainThread(WifiPlaceholder event) {
        refresh();
    }
}
