/*
 * Callback that receives a changed integer value.
 */
package com.opera.max.ui.v5;

public interface IntListener {
	void onValueChanged(int level);
}
