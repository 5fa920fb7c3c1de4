/*
 * Callback that reports a DialogResult and returns a boolean to the caller.
 */
package com.opera.max.ui.v5;

public interface DialogResultListener
{
	boolean onDialogResult(DialogResult res);
}
