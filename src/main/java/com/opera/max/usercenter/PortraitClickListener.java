/*
 * Forwards a click on the portrait row to UserCenterActivity.onClickPortrait; the debouncing base
 * class calls doClick and ignores rapid repeat clicks.
 */
package com.opera.max.usercenter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class PortraitClickListener extends DebouncingOnClickListener {
    final UserCenterActivity activity;

    PortraitClickListener(UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onClickPortrait();
    }
}
