package com.opera.max.notification;

/**
 * Bus event saying that a notification of one bar was dismissed or acted on. It names the bar and
 * the event id the notification was shown for.
 */
public final class BarNotificationEvent {
    public final NotificationBar bar;
    public final NotificationEventId eventId;

    public BarNotificationEvent(NotificationBar bar, NotificationEventId eventId) {
        this.bar = bar;
        this.eventId = eventId;
    }
}
