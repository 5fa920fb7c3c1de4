/*
 * Kinds of lock-screen alert. fromOrdinal maps a stored ordinal back to its constant and returns
 * null for any value outside the four.
 */
package com.opera.max.ui.lockscreen;

public enum LockScreenType {
	TrafficLimit, TrafficAdjust, SavingOptimize, AppSavingOptimize;

	static LockScreenType fromOrdinal(int type) {
		if (type == TrafficLimit.ordinal()) {
			return TrafficLimit;
		} else if (type == TrafficAdjust.ordinal()) {
			return TrafficAdjust;
		} else if (type == SavingOptimize.ordinal()) {
			return SavingOptimize;
		} else if (type == AppSavingOptimize.ordinal()) {
			return AppSavingOptimize;
		}
		return null;
	}
}
