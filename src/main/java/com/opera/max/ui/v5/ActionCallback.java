/*
 * Single-method callback interface invoked to signal that an action happened.
 */
package com.opera.max.ui.v5;

public interface ActionCallback {
    void onAction();
}
