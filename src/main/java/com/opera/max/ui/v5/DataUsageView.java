/*
 * Shows traffic totals for one app id over one time window as styled text. init reads the format,
 * window, size and visibility attributes, shows an optional placeholder and gets the shared
 * timeline service. Attaching calls reload, which opens a usage query for the window and re-runs
 * itself when the query is invalidated or a watched preference changes. When the query has loaded,
 * applyStats copies its usage record, and updateText replaces each used or saved token in the
 * format with sized value text. Detaching releases the query and removes the preference listener
 * that attaching added.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Pair;

import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.PreferenceListener;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.InvalidationListener;
import com.opera.max.core.web.TrafficRequest;
import com.opera.max.core.web.UsageChange;
import com.opera.max.core.web.UsageListener;
import com.opera.max.core.web.UsageRecord;
import com.opera.max.ui.v5.theme.ThmTextView;
import com.drarino.max.R;

import java.util.ArrayList;

public class DataUsageView extends ThmTextView {
	/**
	 * Latest used and saved totals; it starts at zero so updateText has values before any query
	 * loads.
	 */
	protected UsageRecord usage;
	/**
	 * Pixel sizes for the used and saved value spans; -1 means updateText falls back to the view's
	 * own text size.
	 */
	protected float usedTextSize;
	protected float savedTextSize;
	/**
	 * Format whose used and saved tokens are replaced with values; it defaults to the saved token
	 * alone.
	 */
	protected String textFormat;
	/**
	 * Set only from attributes; a non-negative value sizes the placeholder span, otherwise the
	 * current text size is used.
	 */
	protected float labelTextSize;

	private DataUsageTimelines statsService;
	private TrafficRequest statsQuery;
	private int appId;
	/**
	 * 0 queries today, 1 this month, 2 the span from 0 to Long.MAX_VALUE; any other value makes
	 * reload throw IllegalArgumentException.
	 */
	private int rangeIndex;
	/**
	 * These flags decide whether value text is inserted at a token and whether its span is styled.
	 */
	protected boolean showUsed;
	protected boolean showSaved;
	private String placeholderText;
	private Context context;

	public DataUsageView(Context context) {
		super(context);
		init(context, null);
	}

	public DataUsageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		usage = new UsageRecord(0, 0, 0);
		appId = -3;
		textFormat = RateLabel.Saved.token;
		rangeIndex = 0;
		showUsed = true;
		showSaved = true;

		usedTextSize = -1;
		savedTextSize = -1;

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.DataUsageView);
			String tempTxt = ta.getString(R.styleable.DataUsageView_txtFormat);
			if (tempTxt != null) {
				textFormat = tempTxt;
			}
			rangeIndex = ta.getInt(R.styleable.DataUsageView_rangeWindow,
					rangeIndex);
			usedTextSize = ta.getDimensionPixelSize(
					R.styleable.DataUsageView_usedSize, -1);
			savedTextSize = ta.getDimensionPixelSize(
					R.styleable.DataUsageView_savedSize, -1);
			placeholderText = ta.getString(R.styleable.DataUsageView_phText);
			showUsed = ta.getBoolean(R.styleable.DataUsageView_showUsed,
					showUsed);
			showSaved = ta.getBoolean(R.styleable.DataUsageView_showSaved,
					showSaved);
			labelTextSize = ta.getDimensionPixelSize(
					R.styleable.DataUsageView_labelSize, -1);
			ta.recycle();
		}

		// In the layout editor no service is fetched, so the placeholder or, failing that, the raw
		// format is shown as preview text.
		if (isInEditMode()) {
			if (!TextUtils.isEmpty(placeholderText)) {
				setText(placeholderText);
			} else if (!TextUtils.isEmpty(textFormat)) {
				setText(textFormat);
			}
		} else {
			// Real values replace the placeholder once stats load.
			if (!TextUtils.isEmpty(placeholderText)) {
				SpannableString spanStr = new SpannableString(placeholderText);
				if (labelTextSize >= 0) {
					spanStr.setSpan(new AbsoluteSizeSpan((int) labelTextSize,
							false), 0, placeholderText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					spanStr.setSpan(
							new AbsoluteSizeSpan((int) getTextSize(), false),
							0, placeholderText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				setText(spanStr);
			}
			// Set only outside edit mode; reload dereferences it, which is why onAttachedToWindow
			// skips reload in edit mode.
			statsService = DataUsageTimelines.getInstance(context);
		}
	}

	public void setAppId(int appId) {
		// Only a changed id reloads, so repeating the current id keeps the running query.
		if (this.appId != appId) {
			this.appId = appId;
			reload();
		}
	}

	public int getAppId() {
		return appId;
	}

	public void setTextFormat(String textFormat) {
		// An unchanged format is a no-op; a new one redraws from the usage already held, with no
		// new query.
		if (!this.textFormat.equals(textFormat)) {
			this.textFormat = textFormat;
			updateText();
		}
	}

	private final PreferenceListener usageListener = new PreferenceListener() {
		@Override
		public final void onPreferenceChanged(PreferenceKey key, boolean value) {
			// Only these four keys reload; every other key is ignored.
			switch (key) {
			case TURBO_SERVICE_AVAILABLE:
			case PERIODIC_GEOIP_CHECK_ENABLED:
			case VPN_DIRECT_MODE:
			case SHOW_WIFI_TRAFFIC:
				reload();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode()) {
			reload();
			// The listener added here is removed in onDetachedFromWindow, so attach and detach
			// must stay paired.
			AppManager.getInstance(getContext()).addListener(usageListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (isInEditMode()) {
			super.onDetachedFromWindow();
		} else {
			if (statsQuery != null) {
				// Nulling the query after release makes any later applyStats return false until
				// the next reload.
				statsQuery.release();
				statsQuery = null;
			}
			AppManager.getInstance(getContext()).removeListener(usageListener);
			super.onDetachedFromWindow();
		}
	}

	final void reload() {
		// The old query is released before a new one replaces it, so at most one query per view is
		// kept.
		if (statsQuery != null) {
			statsQuery.release();
		}
		AppStatsFilter filter = getStatsFilter();
		DataUsageTimelines service = statsService;
		switch (rangeIndex) {
		case 0:
			statsQuery = service.queryUsage(TimeSpan.today(), filter,
					new UsageListener() {
						@Override
						public final void onUsageChanged(UsageChange taskResult) {
							applyStats();
						}
					});
			break;
		case 1:
			statsQuery = service.queryUsage(TimeSpan.thisMonth(), filter,
					new UsageListener() {
						@Override
						public final void onUsageChanged(UsageChange taskResult) {
							applyStats();
						}
					});
			break;
		case 2:
			statsQuery = service.queryUsage(new TimeSpan(0L, Long.MAX_VALUE), filter,
					new UsageListener() {
						@Override
						public final void onUsageChanged(UsageChange taskResult) {
							applyStats();
						}
					});
			break;
		default:
			throw new IllegalArgumentException();
		}
		// Invalidation rebuilds the query through reload, so the filter is read again from
		// getStatsFilter and the app manager.
		statsQuery.setInvalidationListener(new InvalidationListener() {
			@Override
			public final void onInvalidated() {
				reload();
			}
		});
		statsQuery.setAutoRefresh(true);
		// Shows data at once if the new query is already loaded; otherwise the usage listener
		// calls applyStats later.
		applyStats();
	}

	protected AppStatsFilter getStatsFilter() {
		AppManager appManager = AppManager.getInstance(context);
		return AppStatsFilter.create(appId, appManager.getTrafficFilter());
	}

	/**
	 * Returns true and redraws only when the query exists, is active and is loaded; otherwise the
	 * text is left unchanged.
	 */
	final boolean applyStats() {
		if (statsQuery != null && statsQuery.isActive() && statsQuery.isLoaded()) {
			usage = statsQuery.getUsage();
			updateText();
			return true;
		} else
			return false;
	}

	protected void updateText() {
		int usedTextSizeInt = (int) usedTextSize;
		// A negative size, the -1 default, falls back to the current text size.
		if (usedTextSizeInt < 0)
			usedTextSizeInt = (int) getTextSize();
		int savedTextSizeInt = (int) savedTextSize;
		if (savedTextSizeInt < 0)
			savedTextSizeInt = (int) getTextSize();

		ArrayList<Pair<Integer, Integer>> usedSpans = new ArrayList<Pair<Integer, Integer>>();
		ArrayList<Pair<Integer, Integer>> savedSpans = new ArrayList<Pair<Integer, Integer>>();

		long usedInt = usage.getUsed();
		long savedInt = usage.getSaved();
		// Each total is formatted two ways: formatUsed gives the amount text and formatSaved gives
		// the unit text. Each token inserts both strings, amount first.
		String usedString = formatUsed(usedInt);
		String savedString = formatUsed(savedInt);
		String usedSavedString = formatSaved(usedInt);
		String savedSavedString = formatSaved(savedInt);
		StringBuilder sb = new StringBuilder();

		// Each call scans the format from its start. With the default format, which holds only the
		// saved token, the first call finds nothing, and the second appends the text before the
		// token followed by the saved values.
		sb = appendSpans(usedSpans, savedSpans, sb, RateLabel.Used.token,
				usedString, usedSavedString, showUsed, showSaved);
		sb = appendSpans(usedSpans, savedSpans, sb, RateLabel.Saved.token,
				savedString, savedSavedString, showUsed, showSaved);

		// Span offsets were recorded in builder positions, which match the SpannableString built
		// from it.
		SpannableString spanStr = new SpannableString(sb);
		if (showUsed) {
			for (Pair<Integer, Integer> span : usedSpans) {
				spanStr.setSpan(
						new AbsoluteSizeSpan(usedTextSizeInt, false),
						span.first,
						span.second,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if (showSaved) {
			for (Pair<Integer, Integer> span : savedSpans) {
				spanStr.setSpan(
						new AbsoluteSizeSpan(savedTextSizeInt, false),
						span.first,
						span.second,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(spanStr);
	}

	protected String formatUsed(long value) {
		// The value is passed as both arguments; subclasses may override either formatter to
		// change the value text.
		return DataSizeFormatter.formatAmount(value, value, false);
	}

	protected String formatSaved(long value) {
		return DataSizeFormatter.formatUnit(value);
	}

	// Appends the format text up to each occurrence of key followed by the
	// given strings, recording the ranges of the appended strings.
	private StringBuilder appendSpans(
			ArrayList<Pair<Integer, Integer>> usedSpans,
			ArrayList<Pair<Integer, Integer>> savedSpans, StringBuilder sb,
			String key, String used, String saved, boolean showUsed,
			boolean showSaved) {
		int start = 0;
		int ind;
		while ((ind = textFormat.indexOf(key, start)) >= 0) {
			if (start < ind) {
				sb.append(textFormat.substring(start, ind));
			}
			// usedLen stays 0 when used text is hidden, so the saved span then starts right at
			// spanStart. For example, with sb length 5, used "1.2" and saved "MB", the spans are
			// 5..8 and 8..10.
			int usedLen = 0;
			int spanStart = sb.length();
			if (showUsed) {
				usedSpans.add(new Pair<Integer, Integer>(spanStart, spanStart
						+ used.length()));
				sb.append(used);
				usedLen = used.length();
			}
			if (showSaved) {
				savedSpans.add(new Pair<Integer, Integer>(spanStart + usedLen,
						spanStart + usedLen + saved.length()));
				sb.append(saved);
			}
			// Resuming past the key stops the same occurrence from matching again; the key must be
			// non-empty for start to advance.
			start = ind + key.length();
		}
		return sb;
	}
}
