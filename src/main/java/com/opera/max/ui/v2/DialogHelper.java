package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog screens asked for while no activity could show them (e.g. from a service): they wait
 * here until an activity calls showPending.
 */
public final class DialogHelper {
    private static final List<Intent> pending = new ArrayList<Intent>();

    private DialogHelper() {
    }

    /** Starts the dialog now from an activity, else keeps it for showPending. */
    public static synchronized void show(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            pending.add(intent);
        }
    }

    public static synchronized void showPending(Activity activity) {
        for (Intent intent : pending) {
            activity.startActivity(intent);
        }
        pending.clear();
    }
}
