/*
 * Handles taps on notification actions sent as broadcasts. For the enable-savings action it opens
 * the EnableSaving page when SavingController still needs authorization, and otherwise turns
 * savings on and reports the change. getEnableSavingsIntent builds the broadcast whose action is
 * the notification type's name, which onReceive compares.
 */
package com.opera.max.web;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.web.SavingController;
import com.opera.max.ui.NotificationType;
import com.opera.max.ui.PageId;
import com.opera.max.util.StatsEvent;
import com.opera.max.util.StatsReporter;
import com.opera.max.util.StatsSource;

public class BoostNotificationManager$NotificationBroadcastReceiver extends BroadcastReceiver {
	public BoostNotificationManager$NotificationBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other or missing action is ignored.
		if (intent != null
				&& intent.getAction() != null
				&& NotificationType.ENABLE_SAVINGS.name().equals(
						intent.getAction())) {
			if (SavingController.needsAuthorization(context)) {
				// The intent from buildIntent carries FLAG_ACTIVITY_NEW_TASK, which a start from a
				// receiver's context needs.
				context.startActivity(BoostNotificationManager.buildIntent(
						context,
						PageId.EnableSaving));
			} else {
				SavingController.setEnabled(context, true);
				StatsReporter.reportEvent(StatsEvent.OPEN_SAVING_BTN);
				StatsReporter.reportSavingsState(true, StatsSource.ON_NOTIFICATON);
			}
		}
	}

	public static PendingIntent getEnableSavingsIntent(Context context,
			NotificationType action) {
		Intent intent = new Intent(context,
				BoostNotificationManager$NotificationBroadcastReceiver.class);
		intent.setAction(action.name());
		// Request code 0 for every action; the action name alone keeps the PendingIntents of
		// different types apart.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
