/*
 * Periodic statistics reporting. scheduleReport sets a repeating alarm that broadcasts to
 * OnAlarmReceive, which starts this service. onHandleIntent then sends web and stat reports while
 * the VPN runs, and cancelReport removes the alarm.
 */
package com.opera.max.util;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.vpn.VpnStatus;
import com.opera.max.web.WebReporter;

public class StatPeriodicReportService extends IntentService {

    public StatPeriodicReportService() {
        super(StatPeriodicReportService.class.getName());
    }

    public static void scheduleReport(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // The first trigger comes 10800000 ms (three hours) from now, then roughly every three
        // hours. Scheduling again with the same PendingIntent replaces the existing alarm instead
        // of adding a second one.
        alarmManager.setInexactRepeating(0, DateUtil.currentTimeMillis() + 10800000, 10800000, PendingIntent.getBroadcast(context, 0, new Intent(context, StatPeriodicReportService$OnAlarmReceive.class), 134217728));
    }

    public static void cancelReport(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        PendingIntent service = PendingIntent.getBroadcast(context, 0, new Intent(context, StatPeriodicReportService$OnAlarmReceive.class), 536870912);
        // With this flag getBroadcast returns null when no matching intent exists, so cancelling
        // with no scheduled report does nothing.
        if (service != null) {
            alarmManager.cancel(service);
            service.cancel();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        VpnStatus vpnStatus = VpnStatus.getInstance();
        // The whole pass is skipped when VpnStatus has no instance or is stopped.
        if (vpnStatus != null && !vpnStatus.stopped) {
            WebReporter.report(this);
            StatReporter statReporter = StatReporter.getInstance(this);
            statReporter.updateStats();
            if (!statReporter.sendReport()) {
            }
        }
    }
}
