/*
 * On its broadcast, cancels the repeating report alarm, refreshes the stats and saves the
 * reporter's state.
 */
package com.opera.max.util;

import android.content.Context;
import android.content.Intent;

public class StatPeriodicReportService$OnShutdownReceiver extends BaseReceiver {
    private static StatPeriodicReportService$OnShutdownReceiver instance = new StatPeriodicReportService$OnShutdownReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        StatReporter statReporter = StatReporter.peekInstance();
        // Nothing happens when peekInstance returns null: the alarm stays scheduled and no state
        // is saved.
        if (statReporter != null) {
            StatPeriodicReportService.cancelReport(context);
            statReporter.updateStats();
            statReporter.saveState(context);
        }
    }
}
