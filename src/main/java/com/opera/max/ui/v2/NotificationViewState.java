/*
 * Collects per-view settings for one notification layout in sparse arrays keyed by view id.
 * PersistentNotificationManager fills them and then replays them into fresh RemoteViews on each
 * build. Each setter replaces any earlier value stored for the same id, so every id holds only its
 * latest value.
 */
package com.opera.max.ui.v2;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.drarino.max.R;

final class NotificationViewState {
    final Context context;
    final int layoutId = R.layout.notification_view_state_004d;
    final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    final SparseIntArray visibilities = new SparseIntArray();
    final SparseArray<CharSequence> texts = new SparseArray<>();
    final SparseArray<Integer> textColors = new SparseArray<>();
    final SparseArray<PendingIntent> clickIntents = new SparseArray<>();
    final SparseArray<ProgressState> progresses = new SparseArray<>();
    final SparseArray<Integer> backgroundResIds = new SparseArray<>();

    NotificationViewState(Context ctx) {
        this.context = ctx;
    }

    /**
     * Always targets the icon image view. A null bitmap throws IllegalArgumentException instead of
     * being stored.
     */
    final void setIconBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmaps.put(R.id.persistent_notification_manager_0156, bitmap);
            return;
        }
        throw new IllegalArgumentException("bitmap == null");
    }

    final void setVisibility(int viewId, int visibility) {
        this.visibilities.put(viewId, visibility);
    }

    final void setText(int viewId, CharSequence text) {
        this.texts.put(viewId, text);
    }
}
