/*
 * Scales timeline values into a 0-to-1 range using the smallest and largest value among the given
 * points. The range is fixed once, in the constructor, so later changes to the list don't affect
 * it.
 */
package com.opera.max.flowin;

import com.opera.max.custom_views.ValueScale;
import com.opera.max.ui.v5.timeline.TimelinePoint;

import java.util.List;

/**
 * Maps values into 0..1 using the minimum and maximum of all the points.
 */
final class TimelineScale implements ValueScale {
	/**
	 * The starting values are sentinels; they stay unchanged only when the list is empty.
	 */
	private long maxValue = Long.MIN_VALUE;
	private long minValue = Long.MAX_VALUE;

	public TimelineScale(List<TimelinePoint> list) {
		computeRange(list);
	}

	private void computeRange(List<TimelinePoint> points) {
		final int count = points.size();
		for (int i = 0; i < count; ++i) {
		    TimelinePoint point = points.get(i);
			final long x = point.getResult().getValue();
			maxValue = Math.max(maxValue, x);
			minValue = Math.min(minValue, x);
		}
	}

	@Override
	public final float normalize(long value) {
		// Both an empty list and equal values give 0.5, so a flat or empty timeline draws in the
		// middle.
		boolean noPoints = maxValue == Long.MIN_VALUE && minValue == Long.MAX_VALUE;
		if (noPoints || maxValue == minValue) {
			return 0.5f;
		}
		// With minimum 100 and maximum 300, a value of 200 gives 100 / 200 = 0.5; values outside
		// the range fall below 0 or above 1.
		return (float) (value - minValue) / (float) (maxValue - minValue);
	}
}
