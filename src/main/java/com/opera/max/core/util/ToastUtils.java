package com.opera.max.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.opera.max.BoostApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows toasts from any thread: calls off the main thread are posted to it. A toast shown under a
 * tag replaces the one last shown under the same tag, and dismiss(tag) takes it down, e.g. when the
 * screen that showed it is destroyed. Durations are Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
 */
public final class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    private final Map<String, Toast> taggedToasts = new HashMap<String, Toast>();
    private Handler mainHandler;

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    /** Shows a string resource with the application context. */
    public static void show(final int resId, final int duration) {
        INSTANCE.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BoostApplication.getAppContext(), resId, duration).show();
            }
        });
    }

    /** Shows the text with the application context. */
    public static void show(CharSequence text, int duration) {
        show(BoostApplication.getAppContext(), text, duration);
    }

    /** Shows the text briefly with the application context. */
    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final CharSequence text, final int duration) {
        INSTANCE.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    /** Shows the text under the tag, cancelling the toast last shown under that tag. */
    public static void show(final Context context, final String tag, final CharSequence text, final int duration) {
        INSTANCE.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, duration);
                Toast previous = INSTANCE.taggedToasts.put(tag, toast);
                if (previous != null) {
                    previous.cancel();
                }
                toast.show();
            }
        });
    }

    /** Shows a toast the caller built, for example one it reuses with new text. */
    public static void show(final Toast toast) {
        if (toast == null) {
            return;
        }
        INSTANCE.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        });
    }

    /** Cancels the toast last shown under the tag, if it is still known. */
    public void dismiss(final String tag) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = taggedToasts.remove(tag);
                if (toast != null) {
                    toast.cancel();
                }
            }
        });
    }

    private void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    private synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
