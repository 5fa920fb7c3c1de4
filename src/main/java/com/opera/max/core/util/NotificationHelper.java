package com.opera.max.core.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

/**
 * Posts notifications. On Android 8 and later it makes sure the notification's channel exists
 * first, and a platform refusal is logged instead of crashing the caller.
 */
public final class NotificationHelper {
    private static final String TAG = "NotificationHelper";

    private NotificationHelper() {
    }

    /**
     * Posts the notification under the id, replacing one already posted under it. A null manager
     * or notification does nothing.
     */
    public static void postNotification(NotificationManager manager, int id, Notification notification) {
        if (manager == null || notification == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = notification.getChannelId();
                if (channelId != null && manager.getNotificationChannel(channelId) == null) {
                    manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
            manager.notify(id, notification);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot post notification " + id, e);
        }
    }
}
