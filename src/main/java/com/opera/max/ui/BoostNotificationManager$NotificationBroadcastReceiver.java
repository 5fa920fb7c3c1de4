/*
 * Handles taps on notification action buttons. getActionPendingIntent builds a broadcast
 * PendingIntent aimed at this receiver, with a NotificationAction name as its action and an
 * optional integer event id extra. onReceive matches that action name and then enables savings,
 * downloads or installs an upgrade and cancels the matching notification, or posts a temporary-bar
 * event on the EventBus. Intents with no action or an unmatched action do nothing.
 */
package com.opera.max.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.upgrade.UpgradeManager;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.util.TrackingEvent;
import com.opera.max.core.util.TrackingSource;
import com.opera.max.core.web.SavingController;
import com.opera.max.notification.BarNotificationEvent;
import com.opera.max.notification.NotificationBar;
import com.opera.max.notification.NotificationEventId;

public class BoostNotificationManager$NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Extra key shared by getActionPendingIntent, which writes the event id, and the
     * DELETE_TEMP_NOTIFICATION branch, which reads it back.
     */
    static String extraEventId = "EXTRA_EVENT_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (NotificationAction.ENABLE_SAVINGS.name().equals(intent.getAction())) {
                // If savings is already on, the button opens the EnableSaving page instead of
                // switching it on again, so the tracking events only record a real off-to-on
                // change.
                if (SavingController.isSavingEnabled(context)) {
                    context.startActivity(BoostNotificationManager.createLaunchIntent(context, PageId.EnableSaving));
                } else {
                    SavingController.setSavingEnabled(context, true);
                    UsageTracker.track(TrackingEvent.OPEN_SAVING_BTN);
                    UsageTracker.trackSavingsState(true, TrackingSource.ON_NOTIFICATON);
                }
            } else if (NotificationAction.UPGRADE_DOWNLOAD.name().equals(intent.getAction())) {
                UpgradeManager.getInstance().downloadUpgrade();
                UsageTracker.track(TrackingEvent.UPGRADE);
            } else if (NotificationAction.UPGRADE_INSTALL.name().equals(intent.getAction())) {
                UpgradeManager.getInstance().installUpgrade();
                UsageTracker.track(TrackingEvent.UPGRADE);
                // Unlike the OEM branch below, this one tracks an UPGRADE event before cancelling
                // its notification.
                BoostNotificationManager.cancelUpgradeNotification(context);
            } else if (NotificationAction.OEM_UPGRADE_INSTALL.name().equals(intent.getAction())) {
                UpgradeManager.getInstance().installUpgrade();
                BoostNotificationManager.cancelOemUpgradeNotification(context);
            } else if (NotificationAction.DELETE_TEMP_NOTIFICATION.name().equals(intent.getAction())) {
                // An intent built without a value, such as one from the two-argument overload,
                // falls back to the INVALIDE_NOTIFICATION code before fromCode maps it.
                int type = intent.getIntExtra(extraEventId, NotificationEventId.INVALIDE_NOTIFICATION.getCode());
                EventBus.post(new BarNotificationEvent(NotificationBar.TEMP_NOTIFICATION_BAR, NotificationEventId.fromCode(NotificationBar.TEMP_NOTIFICATION_BAR, type)));
            }
        }
    }


    /**
     * Builds the intent with no event id extra.
     */
    public static PendingIntent getActionPendingIntent(Context context, NotificationAction notificationAction) {
        return getActionPendingIntent(context, notificationAction, null);
    }

    public static PendingIntent getActionPendingIntent(Context context, NotificationAction notificationAction, Integer _value) {
        Intent intent = new Intent(context,
                BoostNotificationManager$NotificationBroadcastReceiver.class);
        intent.setAction(notificationAction.name());
        if (_value != null) {
            intent.putExtra(extraEventId, _value.intValue());
        }

        // Every action uses request code 0, so intents differ only by action. A later call for the
        // same action reuses the same PendingIntent, and FLAG_UPDATE_CURRENT replaces its event id
        // extra with the newest value.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
