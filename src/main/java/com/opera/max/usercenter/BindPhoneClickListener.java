/*
 * Forwards a click on the phone row to UserCenterActivity.onClickBindPhone; the debouncing base
 * class calls doClick and ignores rapid repeat clicks.
 */
package com.opera.max.usercenter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class BindPhoneClickListener extends DebouncingOnClickListener {
    final UserCenterActivity activity;

    BindPhoneClickListener(UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onClickBindPhone();
    }
}
