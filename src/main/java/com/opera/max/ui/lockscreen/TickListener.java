/*
 * Receives periodic ticks; LockScreenManager passes one to the interval service.
 */
package com.opera.max.ui.lockscreen;

public interface TickListener {

	void onTick();
}
