/*
 * Summarizes a traffic package's quota: how much is left or overdrawn, a progress bar for the
 * remaining share, and the total. All quota values are multiplied by 1024 before formatting. A
 * package without a positive total hides the card.
 */
package com.opera.max.ui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.R;

public class SmallTrafficPackageCard extends RelativeLayout {
    @InjectView(R.id.title) private TextView mTitle;
    @InjectView(R.id.left) private TextView mLeft;
    @InjectView(R.id.progress_bar) private ProgressBar mProgressBar;
    @InjectView(R.id.max) private TextView mMax;

    public SmallTrafficPackageCard(Context context) {
        super(context);
    }

    public SmallTrafficPackageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallTrafficPackageCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    /**
     * trafficPackage must be non-null. Its quota values are scaled by 1024L for DataSizeFormatter,
     * matching TodayUsageCard, which divides bytes by 1024 before comparing them with the total.
     */
    final void bindPackage(TrafficPackage trafficPackage) {
        TrafficQuota tq = trafficPackage.getQuota();
        if(tq.total > 0) {
            // A negative remaining means the quota is overdrawn. The overage is shown as a
            // positive size in the custom_icon color, and the bar is emptied.
            if(tq.remaining < 0) {
                mTitle.setText(R.string.odp_from_package);
                mLeft.setText(DataSizeFormatter.format(Math.abs(tq.remaining) * 1024L).replace(" ", ""));
                mLeft.setTextColor(getResources().getColor(R.color.custom_icon));
                mProgressBar.setProgress(0);
            } else {
                mTitle.setText(R.string.odp_of_package);
                mLeft.setText(DataSizeFormatter.format(tq.remaining * 1024L).replace(" ", ""));
                mLeft.setTextColor(getResources().getColor(R.color.opera_orange));
                // The bar shows the remaining share in truncated integer percent: remaining 25600
                // of total 102400 gives 2560000 / 102400 = 25.
                mProgressBar.setProgress(tq.remaining * 100 / tq.total);
            }
            mMax.setText(DataSizeFormatter.format(tq.total * 1024L).replace(" ", ""));
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }
}
