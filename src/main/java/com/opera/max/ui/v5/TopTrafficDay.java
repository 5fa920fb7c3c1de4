/*
 * Card view showing the day of highest data usage and its amount. onFinishInflate creates and
 * starts a QueryHost that reports back through onDataChanged, and attach and detach send it SHOW
 * and REMOVE. Each report picks the top day from the query results with DayComparator and redraws
 * only when it beats the day already shown. Clicking the day opens DailyTimelineActivity at that
 * day's start time, which getTargetDatausageTime also supplies to the stats activity.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.ListUtils;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.DayStats;
import com.opera.max.core.web.QueryHost;
import com.opera.max.core.web.QueryListener;
import com.drarino.max.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TopTrafficDay extends LinearLayout implements View.OnClickListener, QueryListener{

	/**
	 * Formats only the two-digit day of month, e.g. the 7th as 07.
	 */
	private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd",
			Locale.getDefault());

	private TextView dayView;
	private TextView usageView;

	private final boolean enabled = true;

	private QueryHost queryHost;
	private final Comparator<DayStats> comparator = new DayComparator(this);

	/**
	 * Highest day shown so far; null until the first non-empty result.
	 */
	private DayStats topDay;

	public TopTrafficDay(Context context) {
		super(context);
	}

	public TopTrafficDay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopTrafficDay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dayView = (TextView) findViewById(R.id.v5_top_traffic_day);
		usageView = (TextView) findViewById(R.id.v5_top_traffic_highest_usage_number);
		// Child views are looked up even in edit mode, but no query starts there, so queryHost
		// stays null in the editor and the attach and detach hooks need their own edit-mode
		// checks.
		if(isInEditMode())
			return;
		queryHost = new QueryHost(getContext(), ChartSettings.DEFAULT, this);
		queryHost.start();
		dayView.setOnClickListener(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (isInEditMode())
			return;

		dispatchState(AppEventType.SHOW);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (isInEditMode())
			return;

		dispatchState(AppEventType.REMOVE);
	}
	
	private void dispatchState(AppEventType state) {
		queryHost.onEvent(state);
	}

	@Override
	public final void onDataChanged() {
		// Asks for the single largest entry; a null or empty result leaves the display unchanged.
		List<DayStats> helper = ListUtils.top(1, queryHost.results, comparator);
		if (helper != null && helper.size() == 1) {
			// Replaces the shown day only on strictly larger usage, so a later, smaller result
			// never lowers the figure.
			if(topDay == null || comparator.compare(helper.get(0), topDay) > 0) {
				topDay = helper.get(0);
				DayStats day = topDay;
				dayView.setText(DAY_FORMAT.format(getTargetDatausageTime()));
				String usage = DataSizeFormatter.format(day.getSize());
				SpannableString displayedUsage= new SpannableString(getResources().getString(R.string.v5_highest_daily_usage, usage));
				// Splits the formatted size on spaces. With e.g. "1.5 MB", the last token "MB" has
				// 2 characters, so the span covers the final 3 characters of the displayed text,
				// the space and the unit, at half the usage view's text size. This relies on the
				// resource string ending with the usage.
				String[] tmp =  usage.split(" ");
				if(tmp.length >= 2) {
					displayedUsage.setSpan(new AbsoluteSizeSpan((int)(usageView.getTextSize()/2.0f), false), displayedUsage.length() - tmp[tmp.length - 1].length() - 1, displayedUsage.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				usageView.setText(displayedUsage);
			}
		}
	}

	@Override
	public void onClick(View v) {
		DailyTimelineActivity.start(getContext(), this.getTargetDatausageTime());
	}
	
	public long getTargetDatausageTime() {
		final Calendar cal = GregorianCalendar.getInstance();
		// With no top day, or one of zero size, the current time is returned instead.
		if(topDay != null && topDay.getSize() > 0)
			cal.setTimeInMillis(topDay.getDay().getStartTime());
		return cal.getTimeInMillis();
	}

}
