/*
 * Records a savings on/off change: its start time, the enabled value on its newer side, and
 * whether the change still counts.
 */
package com.opera.max.ui.v5.timeline;

final class SavingsState {

    final boolean savingsEnabled;
    final long startTime;
    boolean active;

    SavingsState(long startTime, boolean savingsEnabled) {
        this.active = true;
        this.startTime = startTime;
        this.savingsEnabled = savingsEnabled;
    }

    static boolean isDifferent(boolean first, boolean second) {
        return first != second;
    }
}
