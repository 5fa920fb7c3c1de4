/*
 * Floating-window capsule that shows connection state and live network speed. On attach it
 * subscribes to connectivity changes and the event bus, starts the speed monitor when connected,
 * and draws the matching icon and label. Each NetworkSpeed event then replaces the label with a
 * per-second rate. On detach it undoes those steps in reverse order.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.core.util.ByteFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;

public class FloWinCapsuleNetworkVelocity extends FloWinCapsuleView {

    @InjectView(R.id.of_flowin_capsule_networkvelocity_icon)
    ImageView mIcon;
    @InjectView(R.id.of_flowin_capsule_networkvelocity_text)
    TextView mTextView;
    final NetworkMonitor connectivity = NetworkMonitor.getInstance();
    final NetworkSpeedMonitor velocityMonitor = NetworkSpeedMonitor.getInstance();
    private String connectedLabel;
    private String disconnectedLabel;

    public FloWinCapsuleNetworkVelocity(Context context) {
        super(context);
        // The labels are read in every constructor, so they exist before any attach or
        // connectivity callback calls loadPosition.
        loadLabels();
    }

    public FloWinCapsuleNetworkVelocity(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLabels();
    }

    public FloWinCapsuleNetworkVelocity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadLabels();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In a layout editor no monitoring starts, and onDetachedFromWindow skips the teardown to
        // match.
        if (!isInEditMode()) {
            connectivity.addListener(connectivityListener);

            // The speed monitor runs only while connected; the listener below starts or stops it
            // when the connection changes later.
            if (connectivity.isConnected())
                velocityMonitor.start();

            // loadPosition needs mIcon and mTextView, which onFinishInflate binds before the view
            // can be attached.
            loadPosition();

            EventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            EventBus.unregister(this);

            // This mirrors the start condition: if the connection state did not change while the
            // view was attached, each start is matched by one stop.
            if (connectivity.isConnected())
                velocityMonitor.stop();

            connectivity.removeListener(connectivityListener);
        }

        super.onDetachedFromWindow();
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);
	}

    private void loadLabels() {
        Resources res = getResources();
        connectedLabel = res.getString(R.string.flo_win_capsule_network_velocity_0181);
        disconnectedLabel = res.getString(R.string.flo_win_capsule_network_velocity_0182);
    }

    private final NetworkListener connectivityListener = new NetworkListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            // On each network change the monitor follows the new state, and the icon and label are
            // redrawn, which also replaces any speed text shown so far.
            if (connectivity.isConnected()) {
                velocityMonitor.start();
            } else {
                velocityMonitor.stop();
            }

            loadPosition();
        }
    };

    final void loadPosition() {
        int iconRes;

        // The disconnected case is checked first; any connected network other than wifi falls to
        // the last icon.
        if (!connectivity.isConnected()) {
            iconRes = R.drawable.flo_win_capsule_network_velocity_0039;
        } else if (connectivity.isWifiConnected()) {
            iconRes = R.drawable.flo_win_capsule_network_velocity_0038;
        } else {
            iconRes = R.drawable.flo_win_capsule_network_velocity_003a;
        }

        mIcon.setImageResource(iconRes);
        showText(connectivity.isConnected() ? connectedLabel : disconnectedLabel);
    }

    @Override
    protected final void setDragging(boolean dragging) {
    }

    public void onEventMainThread(NetworkSpeed networkSpeed) {
        // The formatted byte count gets a "/s" suffix and replaces the connected label until the
        // next network change redraws it.
        String valueString = ByteFormatter.format(ByteConverter.convert(networkSpeed.bytesPerSecond));
        showText(valueString + "/s");
    }

    private void showText(String text) {
        mTextView.setText(text);
    }

    @Override
    public CapsuleStyle getStyle() {
        return CapsuleStyle.NETWRORK_VELOCITY;
    }

}
