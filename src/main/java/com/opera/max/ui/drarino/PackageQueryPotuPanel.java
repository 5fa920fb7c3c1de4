/*
 * A linear panel with two text views: a total-usage title and an operator/province label. Views
 * are bound in onFinishInflate, so every setter that touches them must run after inflation.
 * PackageQueryProgressPage writes their text, switches them on or off from a query state and
 * routes one click listener to both. The panel also stores a usage type that the page reads to
 * pick its title format.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.traffic_package.PackageUsageType;
import com.drarino.max.R;

public class PackageQueryPotuPanel extends LinearLayout {
    @InjectView(R.id.package_query_card_view_total_usage) private TextView mTotalUsageTextView;

    @InjectView(R.id.package_query_card_view_operator) private TextView mOperatorProvinceView;

    /**
     * Read by PackageQueryProgressPage.setTitleFromUsage to choose between the idle and the
     * default title format, so it must be set before the page builds a title.
     */
    private PackageUsageType packageUsageType;

    public PackageQueryPotuPanel(Context context) {
        super(context);
    }

    public PackageQueryPotuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageQueryPotuPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPackageUsageType(PackageUsageType type) {
        this.packageUsageType = type;
    }

    public PackageUsageType getPackageUsageType() {
        return this.packageUsageType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fills both @InjectView fields; before this call they are null.
        ButterKnife.inject(this);
    }

    public final void setTotalUsage(String string) {
        mTotalUsageTextView.setText(string);
    }

    public final void setTotalUsageEnabled(PackageQueryState state) {
        // Disabled while a query is busy, enabled otherwise; the operator view below follows the
        // same rule.
        mTotalUsageTextView.setEnabled(!state.isBusy());
    }

    public final void setOperatorProvinceEnabled(PackageQueryState state) {
        mOperatorProvinceView.setEnabled(!state.isBusy());
    }

    /**
     * Overridden so clicks land on the two text views; this call gives the panel itself no
     * listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mTotalUsageTextView.setOnClickListener(l);
        mOperatorProvinceView.setOnClickListener(l);
    }

    public final void setOperatorProvince(String operatorProvince) {
        mOperatorProvinceView.setText(operatorProvince);
    }
}
