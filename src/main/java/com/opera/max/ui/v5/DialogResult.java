/*
 * Three ways a dialog can end: OK, cancel, or a touch outside it.
 */
package com.opera.max.ui.v5;

public enum DialogResult {
    OK_CLICKED,
    CANCEL_CLICKED,
    OUTSIDE_TOUCHED
}
