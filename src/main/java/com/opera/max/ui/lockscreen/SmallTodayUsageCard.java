/*
 * Shows today's total data usage in a compact card and hides the card entirely when there is no
 * usage record.
 */
package com.opera.max.ui.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.UsageRecord;
import com.opera.max.R;

public class SmallTodayUsageCard extends LinearLayout {
    @InjectView(R.id.today_usage) private TextView mTodayUsage;


    public SmallTodayUsageCard(Context context) {
        super(context);
    }

    public SmallTodayUsageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallTodayUsageCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    /**
     * A null record sets the card to GONE, which also gives up its layout space. A non-null one
     * makes it visible again and shows the total bytes formatted by DataSizeFormatter.
     */
    final void setUsage(UsageRecord usage) {
        if(usage == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Every space in the formatted text is removed, so a value formatted as "12 MB"
            // appears as "12MB".
            mTodayUsage.setText(DataSizeFormatter.format(usage.getTotalBytes()).replace(" ", ""));
        }
    }
}
