/*
 * Forwards a click on the credits row to UserCenterActivity.onClickCredits; the debouncing base
 * class calls doClick and ignores rapid repeat clicks.
 */
package com.opera.max.usercenter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class CreditsClickListener extends DebouncingOnClickListener {
    final UserCenterActivity activity;

    CreditsClickListener(UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onClickCredits();
    }
}
