/*
 * Forwards a click on the change-password row to UserCenterActivity.onClickChangePwd; the
 * debouncing base class calls doClick and ignores rapid repeat clicks.
 */
package com.opera.max.usercenter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ChangePwdClickListener extends DebouncingOnClickListener {
    final UserCenterActivity activity;

    ChangePwdClickListener(UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onClickChangePwd();
    }
}
