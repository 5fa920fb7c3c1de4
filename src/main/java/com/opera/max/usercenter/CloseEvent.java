/*
 * Fieldless event the bridge posts on EventBus to request closing.
 */
package com.opera.max.usercenter;

final class CloseEvent {
	public CloseEvent() {
	}
}
