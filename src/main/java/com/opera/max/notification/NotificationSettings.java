/*
 * Notification preferences; the no-arg constructor gives enabled, not trimmed, save off.
 * NotificationMode lists pinned or disabled.
 */
package com.opera.max.notification;

public final class NotificationSettings {
	public final boolean enabled;
	public final boolean trimmed;
	public final boolean saveOn;

	/** How the persistent notification is shown. */
	public enum NotificationMode {
		PinnedToTop,
		Disabled
	}

	public NotificationSettings() {
		enabled = true;
		trimmed = false;
		saveOn = false;
	}
}
