/*
 * Callback that receives the index of a selected entry.
 */
package com.opera.max.ui.v5;

public interface IndexListener
{
	 void onSelected(int idx);
}
