/*
 * Immutable event carrying a single boolean flag.
 */
package com.opera.max.usercenter;

final class FlagEvent {
	public final boolean flag;
	public FlagEvent(boolean flag) {
		this.flag = flag;
	}
}
