/*
 * Capsule that shows how much of the data package is left, choosing its text and background
 * drawable from the current package query. refresh walks the query state down to its summed item.
 * If any piece is missing or invalid, the default text and the EXCEEDED_OR_UNKNOWN level are kept.
 * A negative remainder shows the overage; otherwise the ratio of left to total picks one of four
 * levels. refresh runs on attach and again on every DataUpdateEvent delivered to this view.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.traffic_package.PackageQuery;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageSummary;
import com.opera.max.core.traffic_package.SummedItem;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.core.util.ByteFormatter;
import com.opera.max.core.util.DeviceHelper;
import com.opera.max.core.web.DataUpdateEvent;

public class FloWinCapsuleTraffic extends FloWinCapsuleView {

    @InjectView(R.id.of_flowin_capsule_traffic_bar)
    private TextView mTextView;

    /**
     * iconRes and text keep the last computed values; the views themselves are updated directly
     * inside refresh.
     */
    private int iconRes;
    private String text;

    public FloWinCapsuleTraffic(Context context) {
        super(context);
    }

    public FloWinCapsuleTraffic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloWinCapsuleTraffic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mTextView must be bound here, before attach, because refresh writes to it without a null
        // check.
        ButterKnife.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    public void onEventMainThread(DataUpdateEvent event) {
        refresh();
    }

    private void refresh() {
        Resources res = getResources();
        PackageQuery.PackageQueryState queryState = PackageQueryHelper.getInstance().getCurrentState();
        TrafficLevel level;
        // Default text used whenever the package data cannot be read.
        String displayText = res.getString(R.string.flo_win_capsule_traffic_0187);
        if (queryState == null) {
            level = TrafficLevel.EXCEEDED_OR_UNKNOWN;
        } else {
            PackageSummary packageSummary = queryState.getSummary();
            if (packageSummary == null) {
                level = TrafficLevel.EXCEEDED_OR_UNKNOWN;
            } else {
                SummedItem summedItem = packageSummary.getSummedItem();
                if (summedItem == null) {
                    level = TrafficLevel.EXCEEDED_OR_UNKNOWN;
                } else if (!summedItem.isLeftValid() || !summedItem.isTotalValid()) {
                    level = TrafficLevel.EXCEEDED_OR_UNKNOWN;
                } else {
                    int left = summedItem.left;
                    int total = summedItem.total;
                    // A negative left is an overage; its magnitude is multiplied by 1024 before
                    // conversion, so a left of -200 formats 204800.
                    if (left < 0) {
                        level = TrafficLevel.EXCEEDED_OR_UNKNOWN;
                        displayText = res.getString(R.string.flo_win_capsule_traffic_018b,ByteFormatter.format(ByteConverter.convert(-left * 1024L)));
                    } else {
                        // This is float division. Left 30 of total 100 gives 0.3, which is
                        // FIFTY_TO_TEN; left 995 of 1000 gives 0.995, which is
                        // ONE_HUNDRED_TO_NINETY_NINE. The bounds are exclusive, so exactly 0.5
                        // falls to FIFTY_TO_TEN. With a total of 0 and a positive left the ratio
                        // is Infinity, which lands in the top level. Zero of zero is NaN, which
                        // fails every comparison and ends in TEN_TO_ZERO.
                        float progress = (float) left / total;
                        if (progress > 0.99F) {
                            level = TrafficLevel.ONE_HUNDRED_TO_NINETY_NINE;
                        } else if (progress > 0.5F) {
                            level = TrafficLevel.NINETY_NINE_TO_FIFTY;
                        } else if (progress > 0.1F) {
                            level = TrafficLevel.FIFTY_TO_TEN;
                        } else {
                            level = TrafficLevel.TEN_TO_ZERO;
                        }
                        displayText = res.getString(R.string.flo_win_capsule_traffic_018a,ByteFormatter.format(ByteConverter.convert(left * 1024L)));
                    }
                }
            }
        }

        this.text = displayText;

        // The initial value covers the case where no case matches; it equals the
        // EXCEEDED_OR_UNKNOWN drawable.
        int iconRes = R.drawable.flo_win_capsule_traffic_0021;
        switch (level)
        {
            case ONE_HUNDRED_TO_NINETY_NINE:
                iconRes = R.drawable.flo_win_capsule_traffic_0015;
                break;
            case NINETY_NINE_TO_FIFTY:
                iconRes = R.drawable.flo_win_capsule_traffic_001e;
                break;
            case FIFTY_TO_TEN:
                iconRes = R.drawable.flo_win_capsule_traffic_001b;
                break;
            case TEN_TO_ZERO:
                iconRes = R.drawable.flo_win_capsule_traffic_0018;
                break;
            case EXCEEDED_OR_UNKNOWN:
                iconRes = R.drawable.flo_win_capsule_traffic_0021;
                break;
        }
        this.iconRes = iconRes;
        mTextView.setText(text);

        // The level is shown through the capsule's own background rather than through an icon
        // view.
        DeviceHelper.setBackgroundRes(FloWinCapsuleTraffic.this, iconRes);
    }

    @Override
    protected final void setDragging(boolean dragging) {
        // Dragging maps to the pressed state, so a state-list background can react to it.
        setPressed(dragging);
    }

    @Override
    public CapsuleStyle getStyle() {
        return CapsuleStyle.TRAFFIC;
    }

}
