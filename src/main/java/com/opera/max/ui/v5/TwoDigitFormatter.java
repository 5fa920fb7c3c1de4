/*
 * NumberPicker formatter that pads values to at least two digits, so 7 becomes "07"; it reuses one
 * builder and clears it before each call.
 */
package com.opera.max.ui.v5;

import android.widget.NumberPicker;

import java.util.Formatter;
import java.util.Locale;

final class TwoDigitFormatter implements NumberPicker.Formatter {
	final StringBuilder builder = new StringBuilder();
	Formatter formatter = new Formatter(builder, Locale.getDefault());

	@Override
	public final String format(int value) {
		// Without this delete, each call's text would be appended to the previous output.
		builder.delete(0, builder.length());
		formatter.format("%02d", value);
		return formatter.toString();
	}
}
