/*
 * Anchor view for the floating window that shows a traffic string, an app icon and a name, and
 * exposes its icon view as the anchor. Each setter stores its value and pushes it to the child
 * view only once the views are bound. onFinishInflate replays the stored values, so setters may be
 * called before or after inflation. While attached, the view listens on the event bus and swaps in
 * a new icon when an update arrives for its app id.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.IconUpdateEvent;
import com.opera.max.custom_views.AnchorViewHost;

public class FloWinAnchorView extends LinearLayout implements AnchorViewHost {

    @InjectView(R.id.of_flowin_anchor_traffic)
    private TextView mTrafficView;
    @InjectView(R.id.of_flowin_anchor_icon)
    private ImageView mIconView;
    @InjectView(R.id.of_flowin_anchor_name)
    private TextView mNameView;

    private String trafficText;
    private String nameText;

    private Drawable iconDrawable;
    /**
     * An event changes the icon only when its appId equals this value, so icon events are ignored
     * until setAppId is called, unless an event carries -3.
     */
    private int appId = -3;

    public FloWinAnchorView(Context context) {
        super(context);
    }

    public FloWinAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloWinAnchorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before the refresh calls, because each refresh skips its work while
        // its view is still null.
        ButterKnife.inject(this);
        refreshTraffic();
        refreshIcon();
        refreshName();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(IconUpdateEvent event) {
        // An event whose status is not valid leaves the current icon in place.
        if (event.appId == appId && event.status.isValid()) {
            setIcon(event.drawable);
        }
    }

    public void setIcon(Drawable drawable) {
        iconDrawable = drawable;
        refreshIcon();
    }

    private void refreshIcon() {
        if (mIconView != null) {
            // The reference comparison skips a redundant redraw when the same drawable is set
            // again.
            if (mIconView.getDrawable() != iconDrawable) {
                mIconView.setImageDrawable(iconDrawable);
            }
        }
    }

    public void setTraffic(String traffic) {
        trafficText = traffic;
        refreshTraffic();
    }

    private void refreshTraffic() {
        if (mTrafficView != null) {
            if (!TextUtils.equals(mTrafficView.getText(), trafficText)) {
                mTrafficView.setText(trafficText);
            }
        }
    }

    public void setName(String name) {
        nameText = name;
        refreshName();
    }

    private void refreshName() {
        if (mNameView != null) {
            if (!TextUtils.equals(mNameView.getText(), nameText)) {
                mNameView.setText(nameText);
            }
        }
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    @Override
    public View getAnchorView() {
        return mIconView;
    }

}
