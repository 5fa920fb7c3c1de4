/*
 * Immutable event carrying a single text string.
 */
package com.opera.max.usercenter;

final class TextEvent {
	public final String text;
	public TextEvent(String text) {
		this.text = text;
	}
}
