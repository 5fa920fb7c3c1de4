/*
 * Single callback that VpnAuthorizePromptView invokes when its go button is clicked.
 */
package com.opera.max.ui.v5;

public interface PromptListener {
    public void onConfirm();
}
