/*
 * Shows today's data usage and, when a quota is set, that usage as a percentage of the package
 * quota. The card is styled by health level: GOOD hides the comment and button, while NORMAL and
 * BAD show them with their own colors and text. bindUsage refreshes the texts on every call but
 * restyles only when the level differs from the one kept in currentState. setTitleTopMargin moves
 * the title for each level. The button opens the optimize landing page and records the click.
 */
package com.opera.max.ui.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.web.UsageRecord;
import com.opera.max.R;

public class TodayUsageCard extends RelativeLayout {
    @InjectView(R.id.background) private View mBackground;
    @InjectView(R.id.title) private TextView mTitle;
    @InjectView(R.id.content) private TextView mContent;
    @InjectView(R.id.content_desc) private TextView mContentDesc;
    @InjectView(R.id.comment) private TextView mComment;
    @InjectView(R.id.button) private TextView mButton;

    /**
     * Starts null, so the first bindUsage with a non-null level always applies a style, while a
     * null level equals it and skips styling.
     */
    private HealthStatus currentState;

    public TodayUsageCard(Context context) {
        super(context);
    }

    public TodayUsageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodayUsageCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    @OnClick(R.id.back)
    protected void onClickBack() {
        // Requires an Activity context; otherwise the cast throws ClassCastException on a back
        // click.
        Activity a = (Activity)getContext();
        a.finish();
    }

    @OnClick(R.id.button)
    protected void onClickButton() {
        LandingPageOptimizeActivity.launch(getContext(), "TodayUsageCard");
        UsageTracker.recordClick("TodayUsageCard");
    }

    /**
     * usage and trafficPackage must be non-null. The texts update on every call, while the
     * level-driven styling runs only on a change.
     */
    final void bindUsage(UsageRecord usage, TrafficPackage trafficPackage, HealthStatus level) {
        String result = getResources().getString(R.string.optimize_data_usage_reminder_today, DataSizeFormatter.format(usage.getTotalBytes()).replace(" ", ""));
        mContent.setText(result);
        TrafficQuota tq = trafficPackage.getQuota();
        if(tq.total > 0) {
            // The quota is counted in 1024-byte units here, so bytes are scaled down: 10485760
            // bytes against a total of 102400 gives 1048576000 / 1024 / 102400 = 10 percent,
            // truncated.
            long percent = usage.getTotalBytes() * 100L / 1024L / tq.total;
            mContentDesc.setVisibility(View.VISIBLE);
            String ret = getResources().getString(R.string.optimize_data_usage_reminder_threshold, String.valueOf(percent));
            mContentDesc.setText(ret);
        } else {
            mContentDesc.setVisibility(View.GONE);
        }

        if(level != currentState) {
            currentState = level;
            switch(currentState) {
                case GOOD:
                    setTitleTopMargin(R.dimen.today_usage_card_title_margin_good);
                    mComment.setVisibility(View.GONE);
                    mButton.setVisibility(View.GONE);
                    mBackground.setBackgroundResource(R.color.opera_orange);
                    // GOOD hides the button, so its background drawable is left as it was.
                    mContentDesc.setTextColor(getResources().getColor(R.color.opera_orange));
                    break;
                case NORMAL:
                    setTitleTopMargin(R.dimen.today_usage_card_title_margin_normal);
                    mComment.setVisibility(View.VISIBLE);
                    mButton.setVisibility(View.VISIBLE);
                    mBackground.setBackgroundResource(R.color.opera_green);
                    mButton.setBackgroundResource(R.drawable.today_usage_button_green_background);
                    mComment.setText(R.string.optimize_data_usage_reminder_normal);
                    mContentDesc.setTextColor(getResources().getColor(R.color.opera_green));
                    break;
                case BAD:
                    setTitleTopMargin(R.dimen.today_usage_card_title_margin_normal);
                    mComment.setVisibility(View.VISIBLE);
                    mButton.setVisibility(View.VISIBLE);
                    mBackground.setBackgroundResource(R.color.custom_icon);
                    mButton.setBackgroundResource(R.drawable.today_usage_button_red_background);
                    mComment.setText(R.string.optimize_data_usage_reminder_bad);
                    mContentDesc.setTextColor(getResources().getColor(R.color.custom_icon));
                    break;
                default:
                    break;
            }

            // Inside the change check, a display is recorded once per switch into NORMAL or BAD,
            // not on every bind.
            if(currentState != HealthStatus.GOOD) {
                UsageTracker.recordDisplay("TodayUsageCard");
            }
        }
    }

    private void setTitleTopMargin(int resource) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
        // Setting the params back is what makes the layout apply the new margin, and the cast
        // requires mTitle's parent to be a RelativeLayout.
        param.topMargin = this.getContext().getResources().getDimensionPixelSize(resource);
        mTitle.setLayoutParams(param);
    }
}
