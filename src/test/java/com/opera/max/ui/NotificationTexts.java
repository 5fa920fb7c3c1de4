package com.opera.max.ui;

import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Reads what a notification's own layout shows, by building its content view. */
public final class NotificationTexts {
    private NotificationTexts() {
    }

    /** The content view as the status bar would show it. */
    public static View view(Context context, Notification notification) {
        return notification.contentView.apply(context, new FrameLayout(context));
    }

    /** The text of one of the content view's text views. */
    public static String text(Context context, Notification notification, int viewId) {
        return ((TextView) view(context, notification).findViewById(viewId)).getText().toString();
    }
}
