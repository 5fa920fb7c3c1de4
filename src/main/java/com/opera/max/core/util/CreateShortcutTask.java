/*
 * Carries a label, icon resource and launch intent from the constructor to doInBackground, which
 * picks one of two private request paths by platform level and turns any RuntimeException from
 * them into a false result, logged under TAG.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

/**
 * Puts a shortcut on the home screen in the background. On Android 8 and later the launcher is
 * asked to pin it, which it may confirm with the user; before that the launcher's install
 * broadcast is sent. The result is true when the request went out.
 */
public class CreateShortcutTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "CreateShortcutTask";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private final Context context;
    private final String label;
    private final Intent.ShortcutIconResource icon;
    private final Intent intent;

    public CreateShortcutTask(Context context, String label, Intent.ShortcutIconResource icon, Intent intent) {
        // Keeping the application context means a task that outlives its screen does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
        this.label = label;
        this.icon = icon;
        this.intent = intent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                return requestPinShortcut();
            }
            sendInstallBroadcast();
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Shortcut not created", e);
            return false;
        }
    }

    private boolean requestPinShortcut() {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // Without a manager or pin support the result is false and nothing is built.
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return false;
        }
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, label)
                .setShortLabel(label)
                .setIntent(intent.getAction() == null ? new Intent(intent).setAction(Intent.ACTION_MAIN) : intent);
        int iconId = icon == null ? 0
                : context.getResources().getIdentifier(icon.resourceName, null, null);
        if (iconId != 0) {
            builder.setIcon(Icon.createWithResource(icon.packageName, iconId));
        }
        // With no callback, true only means the launcher took the request, not that the user
        // accepted it.
        return manager.requestPinShortcut(builder.build(), null);
    }

    @SuppressWarnings("deprecation")
    private void sendInstallBroadcast() {
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        if (icon != null) {
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        }
        // Asks launchers that read this extra not to add a second shortcut with the same name.
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
    }
}
