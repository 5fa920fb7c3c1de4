/*
 * Renders one timeline row for an app or app group: a segment graphic, time stamps, an optional
 * duration, the name and icon, a usage strip chart, and usage and savings texts. The widget fields
 * are filled by ButterKnife.inject in onFinishInflate, so bind must not run before inflation has
 * finished. bind first chooses SegmentProps from the item type and the neighbouring appUsage and
 * peerUsage entries, where null marks a hidden neighbour. The props' stamp layout then decides
 * which stamps show, and the item's UsageRecord drives the chart and texts. Format strings are
 * read once per instance, and the last usage and savings texts are cached so repeated binds skip
 * redundant setText calls.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.StringUtils;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.LocaleUtils;
import com.opera.max.core.web.UsageRecord;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.ui.format.DateFormatter;
import com.opera.max.ui.v5.DataUsageStripChart;

public class TimelineItemApp extends LinearLayout {
    @InjectView(R.id.TimelineStampTop)
    private TextView mStampTop;

    @InjectView(R.id.TimelineStampCenter)
    private TextView mStampCenter;

    @InjectView(R.id.TimelineStampBottom)
    private TextView mStampBottom;

    @InjectView(R.id.TimelineDuration)
    private TextView mDuration;

    @InjectView(R.id.TimelineSegment)
    private TimelineSegment mSegment;

    @InjectView(R.id.TimelineIcon)
    private ImageView mIcon;

    @InjectView(R.id.TimelineApp)
    private TextView mName;

    @InjectView(R.id.TimelineTotal)
    private DataUsageStripChart mStrips;

    @InjectView(R.id.TimelineUsage)
    private TextView mUsageText;

    @InjectView(R.id.TimelineSavings)
    private TextView mSavingsText;

    @InjectView(R.id.TimelineSavingsLabel)
    private TextView mSavingsLabel;

    /**
     * Declared as a plain View because bind only toggles its visibility.
     */
    @InjectView(R.id.TimelineSavingsPendingLabel)
    private View mSavingsPendingLabel;

    @InjectView(R.id.PendingVideoStatsProgress)
    private ProgressBar mPendingVideoStatsProgress;

    /**
     * Format strings that take one integer each. They are read in initStrings and applied by
     * setDuration.
     */
    private String yearFormat;
    private String dayFormat;
    private String hourFormat;
    private String minuteFormat;
    private String unknownAppName;

    /**
     * Hold the texts last written to mUsageText and mSavingsText. Both start as null, so the first
     * bind always writes. lastSavingsText keeps its value while savings are hidden, so a later
     * bind with the same savings skips setText and shows the text already in the view.
     */
    private String lastUsageText;
    private String lastSavingsText;

    public TimelineItemApp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Every constructor loads the strings, so they are ready whichever inflation path creates
        // the view.
        initStrings();
    }

    public TimelineItemApp(Context context, AttributeSet attrs) {
        super(context, attrs);

        initStrings();
    }

    public TimelineItemApp(Context context) {
        super(context);

        initStrings();
    }

    private void initStrings() {
        Resources res = getResources();

        yearFormat = res.getString(R.string.v5_timeline_duration_year_many);
        dayFormat = res.getString(R.string.v5_timeline_duration_day_many);
        hourFormat = res.getString(R.string.v5_timeline_duration_hour_many);
        minuteFormat = res.getString(R.string.v5_timeline_duration_minute_many);

        unknownAppName = res.getString(R.string.v5_unknown);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Make View Injector perform the member injection
        ButterKnife.inject(this);

        // Must follow ButterKnife.inject, because mPendingVideoStatsProgress is still null until
        // injection runs.
        mPendingVideoStatsProgress.setIndeterminateDrawable(getResources()
                .getDrawable(R.drawable.v5_loading_orange));
    }

    /**
     * maxTotalDataUsage is the largest total among the rows and sets the shared scale of the strip
     * charts. A null appUsage or peerUsage means that neighbour is hidden.
     */
    public final void bind(CardUsageType cardUsageType, AppUsageItem itemInfo, long maxTotalDataUsage,
                           AppUsage appUsage, AppUsage peerUsage, AppIconProvider iconProvider) {

        final boolean appDataIsHidden = (appUsage == null);
        final boolean peerDataIsHidden = (peerUsage == null);

        SegmentProps segmentProps;

        switch (itemInfo.getType()) {
            case APP_STACKED: {
                // A stacked app whose app neighbour is hidden or not stacked takes its own state
                // plus the app neighbour's state. When the peer is hidden, collapsed, any kind of
                // gap, max-installed or a separator, the row is drawn collapsed against the peer's
                // state. Otherwise it is a plain solid segment.
                if (appDataIsHidden || !appUsage.isStacked()) {
                    segmentProps = SegmentProps.of(itemInfo.getSegmentState(), segmentStateOf(appUsage));
                } else if (peerDataIsHidden ||
                        peerUsage.isCollapsed() || peerUsage.isSmallGap() || peerUsage.isLastGap() ||
                        peerUsage.isLargeGap() || peerUsage.isMaxInstalled() || peerUsage.isSeparator()) {
                    // Show as collapsed
                    segmentProps = SegmentProps.collapsed(itemInfo.getSegmentState(), segmentStateOf(peerUsage));
                } else {
                    segmentProps = SegmentProps.of(SegmentPattern.SOLID, itemInfo.getSegmentState());
                }
                break;
            }

            // Groups are every item type other than APP_STACKED.
            default: {
                // This is a group.
                assert itemInfo.isGroup();

                // An idle group (inactive, or spanning a day or more) collapses. Each visible
                // neighbour gets INACTIVE and each hidden one gets null.
                if (isIdle(itemInfo)) {
                    // Collapsed group
                    segmentProps = SegmentProps.collapsed(itemInfo.getSegmentState(),
                            appDataIsHidden ? null : SegmentState.INACTIVE,
                            peerDataIsHidden ? null : SegmentState.INACTIVE);
                } else if (peerDataIsHidden || !peerUsage.isApp() || isIdle(peerUsage)) {
                    // When the peer is hidden, is not an app, or is an idle group, both neighbour
                    // states are passed. For an active app peer only the app neighbour's state is
                    // used.
                    segmentProps = SegmentProps.of(itemInfo.getSegmentState(),
                            segmentStateOf(appUsage),
                            segmentStateOf(peerUsage));
                } else {
                    segmentProps = SegmentProps.of(itemInfo.getSegmentState(), segmentStateOf(appUsage));
                }
                break;
            }
        }

        // Props go to the segment first because the stamp layout below is read from those same
        // props.
        mSegment.setProps(segmentProps);

        final StampLayout layout = segmentProps.getStampLayout();
        final long from = itemInfo.getStartTime();
        final long to = itemInfo.getEndTime();
        // spanLength decides in setStampText whether stamps show a date or a time of day.
        final long spanLength = to - from;

        // Bind stamps
        switch (layout) {
            // INVISIBLE hides the stamps but keeps their space, so row height stays the same.
            case LINE:
                mStampTop.setVisibility(View.INVISIBLE);
                mStampCenter.setVisibility(View.INVISIBLE);
                mStampBottom.setVisibility(View.INVISIBLE);
                break;

            // The top stamp carries the end time and the bottom stamp the start time, so later
            // times sit higher in the row.
            case DOT_TOP:
                mStampTop.setVisibility(View.VISIBLE);
                mStampCenter.setVisibility(View.INVISIBLE);
                mStampBottom.setVisibility(View.INVISIBLE);

                setStampText(mStampTop, to, spanLength);
                break;

            case DOT_BOTTOM:
                mStampTop.setVisibility(View.INVISIBLE);
                mStampCenter.setVisibility(View.INVISIBLE);
                mStampBottom.setVisibility(View.VISIBLE);

                setStampText(mStampBottom, from, spanLength);
                break;

            // Only this layout uses GONE for the outer stamps, so they give up their space to the
            // centre stamp.
            case DOT_CENTER:
                mStampTop.setVisibility(View.GONE);
                mStampCenter.setVisibility(View.VISIBLE);
                mStampBottom.setVisibility(View.GONE);

                // The midpoint of the span, for example from 1000 and to 3000 gives 2000.
                long middleMillis = (to + from) / 2;

                setStampText(mStampCenter, middleMillis, spanLength);
                break;

            default: {
                assert layout == StampLayout.DOTS_TOP_BOTTOM;

                mStampTop.setVisibility(View.VISIBLE);
                mStampCenter.setVisibility(View.INVISIBLE);
                mStampBottom.setVisibility(View.VISIBLE);

                setStampText(mStampTop, to, spanLength);
                setStampText(mStampBottom, from, spanLength);
                break;
            }
        }

        // Bind duration
        if (AppKinds.isSummary(itemInfo.getUid())) {
            // Summary rows never show a duration.
            mDuration.setVisibility(GONE);
        } else if (isOneDayOrMore(itemInfo.getTimeSpan())) {
            // The span check uses getTimeSpan, while the shown duration below runs from
            // getFirstTime to getLastTime.
            mDuration.setVisibility(GONE);
        } else {
            mDuration.setVisibility(VISIBLE);
            setDuration(UsageFormatter.getInstance().getDuration(itemInfo.getFirstTime(), itemInfo.getLastTime()));
        }


        // Bind app name and icon
        AppInfo appInfo = null;
        // Special uids skip the app lookup, so they always fall through to the fallback name and
        // the default icon.
        int uid = itemInfo.getUid();
        if (!ApplicationManager.isSpecialUid(uid)) {
            appInfo = ApplicationManager.getInstance().getAppInfo(uid);
        }
        if (appInfo == null) {
            // Without app info, a summary row shows the generic unknown label and any other uid
            // uses the manager's name for it.
            setName(AppKinds.isSummary(itemInfo.getUid()) ? unknownAppName :
                    ApplicationManager.getInstance().getAppName(itemInfo.getUid()));
            setIcon(AppIconProvider.getDefaultIcon());
        } else {
            setName(appInfo.getName());
            setIcon(iconProvider.getIcon(itemInfo.getUid()));
        }

        // Bind data usage strips and stats text
        final UsageRecord record = itemInfo.getUsageRecord();
        itemInfo.showsLabel();
        final boolean showSavings = itemInfo.showsSavings();
        final boolean savingsPending = itemInfo.isSavingsPending();

        // Saved is set first and may be zeroed below once the savings text is known. Padding fills
        // the gap up to the largest total: with a maximum of 10 MB and a total of 4 MB, the
        // padding is 6 MB, so all rows share one scale.
        mStrips.setSaved(record.getSaved());
        mStrips.setUsed(record.getUsed(), showSavings);
        mStrips.setPadding(maxTotalDataUsage - record.getTotal());

        final UsageFormatter usageFormatter = UsageFormatter.getInstance();
        String usage;

        usage = usageFormatter.formatUsage(record, maxTotalDataUsage);
        // Writes only when the text changed from the last bind.
        if (!StringUtils.areEqual(lastUsageText, usage)) {
            mUsageText.setText(usage);
            lastUsageText = usage;
        }

        String savings = null;

        // In byte mode, savings text exists only when saved bytes are above zero. In percent mode,
        // the percent is shown when positive, for example 25 becomes "25%". Zero or negative
        // values leave savings null.
        switch (cardUsageType) {
            case CARD_USAGE_BYTES: {
                if (DataSizeFormatter.getSavedBytes(record) > 0) {
                    savings = usageFormatter.formatSavings(record, maxTotalDataUsage);
                }
                break;
            }

            default: {
                assert cardUsageType == CardUsageType.CARD_USAGE_PERCENT;

                int savePercent = record.getSavingsPercent();
                if (savePercent > 0) {
                    savings = String.valueOf(savePercent) + "%";
                }
            }
        }

        // When no savings text will show, the chart's saved part is cleared so the strips agree
        // with the missing label.
        if (savings == null) {
            mStrips.setSaved(0);
        }

        // While savings are still pending, the pending label and spinner replace the savings text
        // and label.
        if (savingsPending) {
            mSavingsText.setVisibility(View.GONE);
            mSavingsLabel.setVisibility(View.GONE);
            mSavingsPendingLabel.setVisibility(View.VISIBLE);
            mPendingVideoStatsProgress.setVisibility(View.VISIBLE);
        } else {
            mPendingVideoStatsProgress.setVisibility(View.GONE);
            mSavingsPendingLabel.setVisibility(View.GONE);

            if (savings == null) {
                // INVISIBLE rather than GONE keeps the column space, so rows with and without
                // savings stay aligned.
                mSavingsText.setVisibility(View.INVISIBLE);
                mSavingsLabel.setVisibility(View.INVISIBLE);
            } else {
                mSavingsText.setVisibility(View.VISIBLE);
                mSavingsLabel.setVisibility(View.VISIBLE);
                if (!StringUtils.areEqual(lastSavingsText, savings)) {
                    mSavingsText.setText(savings);
                    lastSavingsText = savings;
                }
            }
        }
    }

    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    private static final long MS_IN_DAY = 86400000L;

    private static boolean isOneDayOrMore(long timeSpan) {
        return timeSpan >= MS_IN_DAY;
    }

    /**
     * Only groups can be idle. A group is idle when it is marked inactive or its span reaches a
     * full day.
     */
    private static boolean isIdle(AppUsage usage) {
        return usage.isGroup() && ((usage.isInactive() || isOneDayOrMore(usage.getTimeSpan())));
    }

    /**
     * A hidden (null) neighbour stays null, an idle group maps to INACTIVE, and any other usage
     * reports its own segment state.
     */
    private static SegmentState segmentStateOf(AppUsage usage) {
        if (usage == null) {
            return null;
        }

        if (isIdle(usage)) {
            return SegmentState.INACTIVE;
        }

        return usage.getSegmentState();
    }

    /**
     * Spans of a day or more get a date from DateFormatter; shorter spans get a localized time
     * with marker, set as spannable text. Either way the view is written only when the text
     * differs.
     */
    private void setStampText(TextView stamp, long millis, long spanLength) {
        if (isOneDayOrMore(spanLength)) {
            String text = DateFormatter.format(3, millis);
            if (!StringUtils.areEqual(text, stamp.getText().toString())) {
                stamp.setText(text);
            }
        } else {
            SpannableString timeString = LocaleUtils.formatTimeWithMarker(getContext(), millis);

            if (!StringUtils.areEqual(timeString.toString(), stamp.getText().toString())) {
                stamp.setText(timeString, TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * Uses the largest fitting unit, with a year counted as 365 days (31536000000 ms). Below a
     * day, hours and minutes combine: 5400000 ms gives 1 hour and 30 minutes joined by a space,
     * while 3600000 ms gives the hour part alone. Under one minute the text is "<" followed by the
     * minute format filled with 1.
     */
    private void setDuration(long intervalLength) {
        String s = "";
        if (intervalLength >= 31536000000L) {
            int years = (int) (intervalLength / 31536000000L);
            s = String.format(yearFormat, years);
        } else if (intervalLength >= 86400000L) {
            int days = (int) (intervalLength / 86400000L);
            s = String.format(dayFormat, days);
        } else if (intervalLength >= 60000L) {
            int hours = (int) (intervalLength / 3600000L);
            int minutes = (int) ((intervalLength % 3600000L) / 60000L);

            if (hours > 0) {
                s = String.format(hourFormat, hours);
                if (minutes > 0) {
                    s = s + " ";
                }
            }

            if (minutes > 0) {
                s = s + String.format(minuteFormat, minutes);
            }
        } else {
            s = "<" + String.format(minuteFormat, 1);
        }

        if (!StringUtils.areEqual(s, mDuration.getText().toString())) {
            mDuration.setText(s);
        }
    }

    /**
     * Compares by reference, so the image is set again only when a different drawable object is
     * passed.
     */
    public void setIcon(Drawable drawable) {
        if (mIcon.getDrawable() != drawable) {
            mIcon.setImageDrawable(drawable);
        }
    }

    private void setName(String name) {
        mName.setText(name);
    }
}
