/*
 * Declares a single parameterless callback, onAction, for reacting to a user action.
 */
package com.opera.max.ui.v5;

public interface ActionListener
{
	void onAction();
}
