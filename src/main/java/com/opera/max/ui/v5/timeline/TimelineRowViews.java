/*
 * Builds each kind of timeline row in code rather than from XML, so every row gets the children
 * and ids its own class expects. Each create method makes the row object, adds its columns left to
 * right, and then calls onFinishInflate itself. That last call is needed because only
 * LayoutInflater calls it, and views built in code never get it from the framework. Every row
 * starts with a stamp column of STAMP_COLUMN_DP and a segment column of SEGMENT_COLUMN_DP. Gap
 * rows fill the stamp column with an empty View, so their segment sits at the same x as in app and
 * state rows.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.ui.v5.DataUsageStripChart;

/**
 * Builds the row views of a timeline with the child views and ids each row looks up when it
 * finishes inflating. Every row keeps the same column widths, so the segments of neighbouring
 * rows line up into one line.
 */
final class TimelineRowViews {
    /**
     * Widths and heights in dp, turned into pixels by dp(). Changing a column width in one place
     * moves it in every row type, which keeps the segments aligned.
     */
    private static final int STAMP_COLUMN_DP = 56;
    private static final int SEGMENT_COLUMN_DP = 16;
    private static final int ICON_DP = 32;
    private static final int GAP_SMALL_DP = 16;
    private static final int GAP_LARGE_DP = 56;
    private static final int STRIP_DP = 6;
    private static final int PADDING_DP = 8;

    private TimelineRowViews() {
    }

    /**
     * App row: three stamps, the segment, an icon, and a body with the title line, the usage strip
     * and the stats line. The row is at least 64 dp high, and the segment and stamp column stretch
     * to whatever height the body needs.
     */
    static TimelineItemApp createAppRow(Context context) {
        TimelineItemApp row = new TimelineItemApp(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setMinimumHeight(dp(context, 64));

        // The three stamps are stacked in one FrameLayout and pinned to its top, vertical centre
        // and bottom, all aligned to the end edge next to the segment.
        FrameLayout stamps = new FrameLayout(context);
        stamps.addView(stamp(context, R.id.TimelineStampTop), stampParams(Gravity.TOP | Gravity.END));
        stamps.addView(stamp(context, R.id.TimelineStampCenter),
                stampParams(Gravity.CENTER_VERTICAL | Gravity.END));
        stamps.addView(stamp(context, R.id.TimelineStampBottom), stampParams(Gravity.BOTTOM | Gravity.END));
        row.addView(stamps, new LinearLayout.LayoutParams(dp(context, STAMP_COLUMN_DP),
                ViewGroup.LayoutParams.MATCH_PARENT));

        // MATCH_PARENT height lets the segment span the full row height, so it touches the
        // segments of the rows above and below.
        row.addView(segment(context, R.id.TimelineSegment), segmentParams(context));

        ImageView icon = new ImageView(context);
        icon.setId(R.id.TimelineIcon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, ICON_DP),
                dp(context, ICON_DP));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = dp(context, PADDING_DP);
        iconParams.rightMargin = dp(context, PADDING_DP);
        row.addView(icon, iconParams);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(context, PADDING_DP);
        // There is no left padding because the icon's 8 dp right margin already separates the body
        // from the icon.
        body.setPadding(0, padding, padding, padding);

        LinearLayout title = new LinearLayout(context);
        title.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 gives the app name all the width the duration does not take, so
        // the duration stays at the end edge.
        title.addView(text(context, R.id.TimelineApp, 15),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        title.addView(text(context, R.id.TimelineDuration, 12), wrap());
        body.addView(title, matchWidth());

        // A strip 6 dp high with 4 dp above and below. It carries the id TimelineTotal even though
        // it is a chart, not a text.
        DataUsageStripChart strips = new DataUsageStripChart(context);
        strips.setId(R.id.TimelineTotal);
        LinearLayout.LayoutParams stripParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, STRIP_DP));
        stripParams.topMargin = dp(context, 4);
        stripParams.bottomMargin = dp(context, 4);
        body.addView(strips, stripParams);

        LinearLayout stats = new LinearLayout(context);
        stats.setOrientation(LinearLayout.HORIZONTAL);
        stats.setGravity(Gravity.CENTER_VERTICAL);
        // The usage text takes the leftover width, which pushes the saved label, the savings
        // value, the pending label and the 16 dp spinner to the end in that order.
        stats.addView(text(context, R.id.TimelineUsage, 12),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView savingsLabel = text(context, R.id.TimelineSavingsLabel, 12);
        savingsLabel.setText(R.string.v2_data_saved);
        stats.addView(savingsLabel, wrap());
        TextView savings = text(context, R.id.TimelineSavings, 12);
        savings.setPadding(dp(context, 4), 0, 0, 0);
        stats.addView(savings, wrap());
        stats.addView(text(context, R.id.TimelineSavingsPendingLabel, 12), wrap());
        ProgressBar progress = new ProgressBar(context);
        progress.setId(R.id.PendingVideoStatsProgress);
        progress.setIndeterminate(true);
        stats.addView(progress, new LinearLayout.LayoutParams(dp(context, 16), dp(context, 16)));
        body.addView(stats, matchWidth());

        row.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Must come after every addView, because the row looks up these children when it finishes
        // inflating; calling it earlier would find nothing.
        row.onFinishInflate();
        return row;
    }

    /**
     * State row: a single stamp centred vertically, the segment, an image, and a title with a
     * prompt below it. The row is at least 56 dp high.
     */
    static TimelineItemStateChange createStateRow(Context context) {
        TimelineItemStateChange row = new TimelineItemStateChange(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setMinimumHeight(dp(context, 56));

        TextView stamp = stamp(context, R.id.v5_timeline_stamp);
        LinearLayout.LayoutParams stampParams = new LinearLayout.LayoutParams(
                dp(context, STAMP_COLUMN_DP), ViewGroup.LayoutParams.WRAP_CONTENT);
        stampParams.gravity = Gravity.CENTER_VERTICAL;
        row.addView(stamp, stampParams);

        row.addView(segment(context, R.id.v5_timeline_state_segment), segmentParams(context));

        ImageView image = new ImageView(context);
        image.setId(R.id.v5_timeline_state_image);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(context, ICON_DP),
                dp(context, ICON_DP));
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageParams.leftMargin = dp(context, PADDING_DP);
        imageParams.rightMargin = dp(context, PADDING_DP);
        row.addView(image, imageParams);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.addView(text(context, R.id.v5_timeline_state_title, 15), matchWidth());
        body.addView(text(context, R.id.v5_timeline_state_prompt, 12), matchWidth());
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        bodyParams.gravity = Gravity.CENTER_VERTICAL;
        row.addView(body, bodyParams);

        row.onFinishInflate();
        return row;
    }

    /**
     * Installed row: only a stamp and a segment. The segment has a fixed height of GAP_LARGE_DP
     * instead of filling the row, so the row's height comes from that segment.
     */
    static TimelineItemMaxInstalled createInstalledRow(Context context) {
        TimelineItemMaxInstalled row = new TimelineItemMaxInstalled(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView stamp = stamp(context, R.id.TimelineStamp);
        LinearLayout.LayoutParams stampParams = new LinearLayout.LayoutParams(
                dp(context, STAMP_COLUMN_DP), ViewGroup.LayoutParams.WRAP_CONTENT);
        stampParams.gravity = Gravity.CENTER_VERTICAL;
        row.addView(stamp, stampParams);
        row.addView(segment(context, R.id.TimelineSegment), new LinearLayout.LayoutParams(
                dp(context, SEGMENT_COLUMN_DP), dp(context, GAP_LARGE_DP)));
        row.onFinishInflate();
        return row;
    }

    static TimelineItemGapSmall createSmallGapRow(Context context) {
        TimelineItemGapSmall row = new TimelineItemGapSmall(context);
        // The small gap and the last gap are both 16 dp high and differ only in their row class.
        addGapColumns(context, row, GAP_SMALL_DP);
        row.onFinishInflate();
        return row;
    }

    static TimelineItemGapLarge createLargeGapRow(Context context) {
        TimelineItemGapLarge row = new TimelineItemGapLarge(context);
        addGapColumns(context, row, GAP_LARGE_DP);
        // The details text takes the rest of the width after the two gap columns, centred
        // vertically and 8 dp away from the segment.
        TextView details = text(context, R.id.TimelineDetails, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = dp(context, PADDING_DP);
        row.addView(details, params);
        row.onFinishInflate();
        return row;
    }

    static TimelineItemGapLast createLastGapRow(Context context) {
        TimelineItemGapLast row = new TimelineItemGapLast(context);
        addGapColumns(context, row, GAP_SMALL_DP);
        row.onFinishInflate();
        return row;
    }

    /** The empty stamp column and the segment of a gap row of the given height. */
    private static void addGapColumns(Context context, LinearLayout row, int heightDp) {
        // Both the spacer and the segment get the same fixed height, so that height sets the row's
        // height.
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(new View(context), new LinearLayout.LayoutParams(dp(context, STAMP_COLUMN_DP),
                dp(context, heightDp)));
        row.addView(segment(context, R.id.TimelineSegment), new LinearLayout.LayoutParams(
                dp(context, SEGMENT_COLUMN_DP), dp(context, heightDp)));
    }

    private static TimelineSegment segment(Context context, int id) {
        TimelineSegment segment = new TimelineSegment(context);
        segment.setId(id);
        return segment;
    }

    private static LinearLayout.LayoutParams segmentParams(Context context) {
        return new LinearLayout.LayoutParams(dp(context, SEGMENT_COLUMN_DP),
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Stamps are 11 sp, aligned to the end, with 4 dp of right padding to keep the text off the
     * segment column.
     */
    private static TextView stamp(Context context, int id) {
        TextView stamp = text(context, id, 11);
        stamp.setGravity(Gravity.END);
        stamp.setPadding(0, 0, dp(context, 4), 0);
        return stamp;
    }

    private static FrameLayout.LayoutParams stampParams(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    private static TextView text(Context context, int id, int sizeSp) {
        TextView text = new TextView(context);
        text.setId(id);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // Allows text to wrap onto several lines instead of being cut to one.
        text.setSingleLine(false);
        return text;
    }

    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scales by the screen density and rounds to the nearest pixel. At density 2.75, 56 dp becomes
     * 154 px and 16 dp becomes 44 px.
     */
    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
