/*
 * Callback told which MenuItem2 the user picked from a MenuPopupWindow.
 */
package com.opera.max.ui.v5;

public interface MenuItemListener {
	void onItemSelected(MenuItem2 item);
}
