/*
 * Forwards a click on the logout view to UserCenterActivity.onClickLogout; the debouncing base
 * class calls doClick and ignores rapid repeat clicks.
 */
package com.opera.max.usercenter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class LogoutClickListener extends DebouncingOnClickListener {
    final UserCenterActivity activity;

    LogoutClickListener(UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onClickLogout();
    }
}
