// Stand-in for the update service: this build has no update server to ask.
package com.opera.max.ui.v5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.opera.max.BoostApplication;
import com.opera.max.R;

/**
 * Handles the "check for update" menu entry. Without a network it tells the user so; with one it
 * finds no update, since there is no update server.
 */
public final class UpdateChecker {

    private UpdateChecker() {
    }

    public static void check() {
        Context context = BoostApplication.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, R.string.UPDATE_NETWORK_OFFLINE, Toast.LENGTH_SHORT).show();
        }
    }
}
