/*
 * Data usage view that shows the used amount as a money cost with two decimals, and shows a fixed
 * string resource for the saved amount whatever its value.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.max.R;

import java.util.Locale;

public class FormattableMoneyCostView extends DataUsageView {

	public FormattableMoneyCostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormattableMoneyCostView(Context context) {
		super(context);
	}

	@Override
	protected final String formatUsed(long value) {
		String.format(Locale.ENGLISH, "%d", value);
		// Cost of 0.2 per megabyte
		double doubleValue = value / 1048576.0 * 0.2f;

		return String.format(Locale.ENGLISH, "%.2f", doubleValue);
	}

	@Override
	protected final String formatSaved(long value) {
		return getResources().getString(R.string.v5_dashboard_money_cost);
	}

}
