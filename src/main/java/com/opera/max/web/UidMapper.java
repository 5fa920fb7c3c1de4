package com.opera.max.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

/**
 * Maps the Linux uids of installed apps to the ids ApplicationManager gives them; a uid shared by
 * several packages maps to their SharedApp. Also passes the system's UID_REMOVED broadcast on to
 * the listener, so that rules held for a uid that is gone are taken up again.
 */
final class UidMapper {
    private final UidMapListener listener;

    UidMapper(Context context, UidMapListener listener) {
        this.listener = listener;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
                if (uid > 0) {
                    UidMapper.this.listener.onUidRemoved(uid);
                }
            }
        }, new IntentFilter(Intent.ACTION_UID_REMOVED));
    }

    /**
     * The map from uid to app id, for installed apps only, built from the apps known now.
     */
    SparseArray<Integer> getUidMap() {
        SparseArray<Integer> map = new SparseArray<Integer>();
        for (AppInfo app : listener.getApps()) {
            if (!app.isInstalled()) {
                continue;
            }
            // A SharedApp wins over its packages, which share its uid.
            if (app instanceof SharedApp || map.get(app.getUid()) == null) {
                map.put(app.getUid(), app.getId());
            }
        }
        return map;
    }
}
