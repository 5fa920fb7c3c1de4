/*
 * Callback that receives a dialog checkbox's final checked state.
 */
package com.opera.max.ui.drarino;

public interface CheckedCallback {
    void onChecked(final boolean p0);
}
