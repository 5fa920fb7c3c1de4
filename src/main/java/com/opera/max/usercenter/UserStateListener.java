/*
 * Notified by UserManager each time the stored login state changes.
 */
package com.opera.max.usercenter;

public interface UserStateListener {
	void onChanged();
}
