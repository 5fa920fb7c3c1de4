/*
 * Orders DayStats by delegating to compareUsage, so the ordering is whatever DayStats defines for
 * usage.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.web.DayStats;

import java.util.Comparator;

final class DayComparator implements Comparator<DayStats> {
	final TopTrafficDay day;
	DayComparator(final TopTrafficDay day) {
		this.day = day;
	}
	@Override
	public int compare(DayStats lhs, DayStats rhs) {
		return lhs.compareUsage(rhs);
	}
}
