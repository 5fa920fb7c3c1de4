package com.opera.max.ui.v5;

/**
 * Told when a TipPopupWindow has been dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
