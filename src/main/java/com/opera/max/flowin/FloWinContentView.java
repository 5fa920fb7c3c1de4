/*
 * Main content panel of the floating window. It holds a top bar and a settings button that open
 * app pages, a free-wifi view and traffic panels whose look depends on VPN state, and a linked
 * ranking view. Views are bound and click handlers wired in onFinishInflate. The event bus
 * subscription lasts from attach to detach, so ranking updates can refresh the used-traffic text.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.DeviceHelper;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.web.RankingUpdateEvent;
import com.opera.max.ui.PageId;
import com.opera.max.wifi.WifiNetworkHelper;

public class FloWinContentView extends FrameLayout {

    @InjectView(R.id.of_flowin_content_topbar)
    private View mTopBar;
    @InjectView(R.id.of_flowin_content_settings)
    private View mSettingsView;

    @InjectView(R.id.of_flowin_free_wifi)
    private View mFreeWifiView;
    @InjectView(R.id.of_flowin_main_traffic_container)
    private View mTraficContainer;
    @InjectView(R.id.of_flowin_content_used_traffic)
    private FloWinUsedTrafficView mUsedTrafficView;
    @InjectView(R.id.of_flowin_content_remain_traffic)
    private View mRemainTrafficView;
    @InjectView(R.id.of_flowin_content_linked_ranking)
    private FloWinLinkedRankingView mLinkedRankingView;

    public FloWinContentView(Context context) {
        super(context);
    }

    public FloWinContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloWinContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onEventMainThread(RankingUpdateEvent event) {
        // Only events raised by this panel's own ranking view trigger a refresh; the identity
        // comparison ignores other ranking views that send the same event type.
        if (event.source == mLinkedRankingView) {
            mUsedTrafficView.refreshSavedText();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // Each click opens a page through the application context, then reports to FloWinManager
        // that the window is no longer visible.
        mTopBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dailyTimeIntent = PageIntents.createPageIntent(PageId.DailyTimeline);
                BoostApplication.getAppContext().startActivity(dailyTimeIntent);
                UiEventReporter.reportFloWinTimelineShow();

                FloWinManager.getInstance().onVisibilityChanged(false);
            }
        });
        mSettingsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent settingsIntent = PageIntents.createPageIntent(PageId.SettingsActivity);
                BoostApplication.getAppContext().startActivity(settingsIntent);
                FloWinManager.getInstance().onVisibilityChanged(false);

                UiEventReporter.reportFloWinMainViewSettingsShow();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
        // VPN state is read only here, so a change while the view is attached shows only after it
        // is attached again. With an active VPN the free-wifi view is shown and plain color
        // backgrounds are used; otherwise the view is hidden and drawables are used.
        if (WifiNetworkHelper.isVpnActive()) {
            mFreeWifiView.setVisibility(View.VISIBLE);
            DeviceHelper.setBackgroundRes(mTraficContainer, R.color.flo_win_traffic_container_bg_normal);
            DeviceHelper.setBackgroundRes(mUsedTrafficView, R.color.flo_win_traffic_container_bg);
            DeviceHelper.setBackgroundRes(mRemainTrafficView, R.color.flo_win_traffic_container_bg);
        } else {
            mFreeWifiView.setVisibility(View.GONE);
            DeviceHelper.setBackgroundRes(mTraficContainer, R.drawable.flo_win_content_view_0036);
            DeviceHelper.setBackgroundRes(mUsedTrafficView, R.drawable.flo_win_content_view_0032);
            DeviceHelper.setBackgroundRes(mRemainTrafficView, R.drawable.flo_win_content_view_002f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super mirrors the registration after super in onAttachedToWindow
        // and stops ranking events from reaching a detached view.
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

}
