/*
 * Declares a single no-argument action hook for lock screen code.
 */
package com.opera.max.ui.lockscreen;

interface Callback {
    void onAction();
}
