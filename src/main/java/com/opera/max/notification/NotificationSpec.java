/*
 * Pairs a notification bar with an event type.
 */
package com.opera.max.notification;

public final class NotificationSpec {
	public final NotificationBar bar;
	public final NotificationEventId type;
	public NotificationSpec(NotificationBar b, NotificationEventId t) {
		bar = b;
		type = t;
	}
}
