/*
 * Empty marker event that makes attached notifier views recheck their flags.
 */
package com.opera.max.ui.notifier;

public final class UpdateEvent {
}
