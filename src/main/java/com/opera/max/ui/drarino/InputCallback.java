/*
 * Callback that receives the text entered in an input box.
 */
package com.opera.max.ui.drarino;

public interface InputCallback {
    void onInput(final String p0);
}
