/*
 * Forwards a click on the credits history view to
 * UserCenterActivity.onClickCreditsExchangeHistory; the debouncing base class calls doClick and
 * ignores rapid repeat clicks.
 */
package com.opera.max.usercenter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class CreditsHistoryClickListener extends DebouncingOnClickListener {
    final UserCenterActivity activity;

    CreditsHistoryClickListener(UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onClickCreditsExchangeHistory();
    }
}
