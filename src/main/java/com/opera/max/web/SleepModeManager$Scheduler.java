/*
 * Keeps two repeating wake-up alarms, one at each SleepModeManager boundary time, that broadcast
 * back to this receiver. Each alarm's intent action is the name of its SleepModeAlarm value, which
 * is what keeps the two PendingIntents apart. scheduleAll sets both alarms when sleep mode is
 * enabled and canSleep allows it, and cancels both otherwise. Whenever either alarm fires, sleep
 * mode's active state is re-evaluated.
 */
package com.opera.max.web;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.util.TrafficLimit;

public class SleepModeManager$Scheduler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both alarms lead to the same check and the intent is not read. updateActiveState works
        // out from the clock whether the period is on.
        SleepModeManager sleepModeManager = SleepModeManager.getInstance();
        SleepModeEvent reason = SleepModeEvent.TimeUp;
        sleepModeManager.updateActiveState();
    }

    private static PendingIntent getPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, SleepModeManager$Scheduler.class);
        intent.setAction(action);
        // The same component, request code 0 and action yield a matching PendingIntent, which lets
        // later cancel and reschedule calls reach the alarm set earlier.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void scheduleDaily(Context context, TrafficLimit timeOfDay, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarm = getPendingIntent(context, action);
        long startTime = SleepModeManager.toTodayMillis(timeOfDay);
        // A time already past today moves to tomorrow. For example, 22:00 set at 23:15 first fires
        // at 22:00 next day instead of immediately.
        if (startTime < System.currentTimeMillis()) {
            startTime += 86400000L;
        }

        // Removes any earlier alarm for this action before the new daily one (every 86400000 ms,
        // one day) is set.
        alarmManager.cancel(alarm);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, 86400000L, alarm);
    }

    private static void cancelAlarm(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarm = getPendingIntent(context, action);
        alarmManager.cancel(alarm);
        // Also cancels the PendingIntent itself, not just the alarm that uses it.
        alarm.cancel();
    }

    public static void scheduleAll(Context context) {
        SleepModeManager sleepModeManager = SleepModeManager.getInstance();
        if (sleepModeManager.isEnabled() && SleepModeManager.canSleep()) {
            scheduleDaily(context, sleepModeManager.getStartTime(), SleepModeAlarm.StartSleepMode.name());
            scheduleDaily(context, sleepModeManager.getEndTime(), SleepModeAlarm.EndSleepMode.name());
        } else {
            cancelAlarm(context, SleepModeAlarm.StartSleepMode.name());
            cancelAlarm(context, SleepModeAlarm.EndSleepMode.name());
        }
    }
}
