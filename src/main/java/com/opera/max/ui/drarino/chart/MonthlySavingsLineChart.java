/*
 * Shows one month of per-day byte counts as a scrollable line chart, loaded through a lazily
 * created SavingsLoader that every method shares. Layout attributes decide whether a month time
 * span exists and whether saved or used bytes are plotted, and reload pins the loader to a month
 * and a whole-month span. When loading finishes, the listener fills one slot per day, hands the
 * array to the chart, scrolls once toward today and reports a changed total to the
 * ChartTotalListener. Lifecycle callbacks forward SHOW, HIDE and REMOVE to the loader, and edit
 * mode plots random data instead.
 */
package com.opera.max.ui.drarino.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.DayStats;
import com.opera.max.core.web.LoadListener;
import com.opera.max.core.web.SavingsLoader;
import com.opera.max.ui.v5.chart.CoorGenerator;
import com.opera.max.ui.v5.chart.LineChartView;
import com.opera.max.ui.v5.theme.ThmBgLinearlayout;
import com.drarino.max.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class MonthlySavingsLineChart extends ThmBgLinearlayout implements ChartSettings {

	private SavingsLoader loader;
	private LineChartView chartView;
	private ChartTotalListener listener;

	private long lastTotal = 0;
	/**
	 * Holds the day of month from construction until the first reload, then -1, which makes
	 * onLoaded scroll to the current day instead.
	 */
	private int currentDay;
	private ChartMode mode;
	private boolean scrollPending = true; // do scrolling at reload even if
											// currentDay does not change
	private boolean timeSpanEnabled = true;
	private TimeSpan timeSpan;

	public MonthlySavingsLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public MonthlySavingsLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public MonthlySavingsLineChart(Context context) {
		super(context);
		readAttributes(context, null);
	}

	/**
	 * Reloads when the month or span differs, and always on the first call, because currentDay is
	 * still a day number of 1 or more until then; after that, repeating the same month and span
	 * does nothing.
	 */
	public final void reload(int forMonth, TimeSpan ts) {
		ensureLoader();
		if (loader.month != forMonth || !ts.sameAs(timeSpan) || currentDay != -1) {
			scrollPending = true;
			currentDay = -1;
			setTimeSpan(ts);
			loader.setMonth(forMonth);
			loader.load();
		}
	}

	public void setListener(ChartTotalListener listener) {
		this.listener = listener;
	}

	/**
	 * Attribute index 0 is the time-span flag and index 1 the ChartMode ordinal, defaulting to
	 * SAVE.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		//initiate variables by taking attributes in xml
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MonthlySavingsLineChart);
		timeSpanEnabled = ta.getBoolean(0, timeSpanEnabled);
		mode = ChartMode.values()[ta.getInt(1, ChartMode.SAVE.ordinal())];
		ta.recycle();
		if (timeSpanEnabled) {
			timeSpan = TimeSpan.thisMonth();
		} else {
			timeSpan = null;
		}
		currentDay = GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		chartView = (LineChartView) findViewById(R.id.linechartview);
		//initiate chart scale indication string format
		chartView.setCoorGeneratorX(new CoorGenerator() {
			@Override
			public String format(double value) {
				// Values are zero-based day indexes, so index 4 is labelled "5", or the today
				// string when the span is the current month and today is the 5th.
				if (timeSpan != null && TimeSpan.isCurrentMonth(timeSpan.getStart())
						&& GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH) == (int) (value + 1)) {
					return getResources().getString(R.string.ow_today);
				}
				return String.format("%d", (int) value + 1);
			}

			@Override
			public boolean isHighlighted(int index) {
				return timeSpan != null && TimeSpan.isCurrentMonth(timeSpan.getStart())
						&& GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH) == index + 1;
			}
		});
		chartView.setCoorGeneratorY(new CoorGenerator() {
			@Override
			public String format(double value) {
				return DataSizeFormatter.formatShort((long) (value));
			}

			@Override
			public boolean isHighlighted(int index) {
				return false;
			}
		});

		if (timeSpan != null && !isInEditMode()) {
			ensureLoader();
			loader.load();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isInEditMode()) {
			Random r = new Random();
			// The long literal keeps 500 plus up to Integer.MAX_VALUE from overflowing int; each
			// of the 20 points is rounded up from a random fraction of that value.
			long v = 500L + r.nextInt(Integer.MAX_VALUE);
			double[] data = new double[20];
			for (int i = 0; i < data.length; i++) {
				data[i] = Math.ceil(v * r.nextDouble());
			}
			chartView.setData(data);
		} else if (loader != null) {
			loader.onEvent(AppEventType.SHOW);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (loader != null) {
			if (visibility == View.VISIBLE) {
				loader.onEvent(AppEventType.SHOW);
			} else {
				loader.onEvent(AppEventType.HIDE);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (loader != null) {
			loader.onEvent(AppEventType.REMOVE);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Widens any span to the whole calendar month containing its start: the start becomes the
	 * month's first instant and the length runs to the next month's start.
	 */
	private void setTimeSpan(TimeSpan ts) {
		long mS = TimeSpan.monthStart(ts.getStart());
		long mE = TimeSpan.addMonths(mS, 1);
		timeSpan = new TimeSpan(mS, mE - mS);
	}

	private void ensureLoader() {
		if (loader == null) {
			loader = new SavingsLoader(getContext(), this, new LoadListener() {

				@Override
				public final void onLoaded() {
					Calendar c = GregorianCalendar.getInstance();
					c.setTimeInMillis(System.currentTimeMillis());
					// The slot count follows the current calendar month and days are zero-based,
					// so day 1 fills slot 0; an entry whose slot falls outside still adds to the
					// total.
					double[] data = new double[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
					Arrays.fill(data, 0);
					long total = 0L;
					for (DayStats entry : loader.results) {
						c.setTimeInMillis(entry.getTimeSpan().getStart() + 1);
						int pos = c.get(Calendar.DAY_OF_MONTH) - 1;
						if (pos >= 0 && pos < data.length) {
							data[pos] = mode == ChartMode.SAVE ? entry.getSavedBytes() : entry.getUsedBytes();
						}
						total += mode == ChartMode.SAVE ? entry.getSavedBytes() : entry.getUsedBytes();
					}
					chartView.setData(data);

					int dayToScroll = currentDay < 0 ? GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH) : currentDay;
					// For example, day 12 scrolls to index 7; on days 1 to 5 no scroll happens and
					// scrollPending stays set for the next load.
					if (dayToScroll > 5 && scrollPending) {
						chartView.scrollToIndex(dayToScroll - 5);
						scrollPending = false;
					}
					// Since lastTotal starts at 0, a first load with a zero total does not notify
					// the listener.
					if (total != lastTotal) {
						lastTotal = total;
						if (listener != null) {
							listener.onTotalChanged(lastTotal);
						}
					}
				}
			});
		}
	}

	@Override
	public TimeSpan getTimeSpan() {
		return timeSpan;
	}

}
