package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.util.FormatUtils;
import com.drarino.max.R;

/**
 * Shares the data saved so far as text through the system's share chooser. A share asked for
 * without an activity waits until showPending.
 */
public final class ShareHelper {
    private static Intent pending;

    private ShareHelper() {
    }

    public static synchronized void share(Context context, long savedBytes) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.v2home_share_text, FormatUtils.formatBytes(savedBytes)));
        Intent chooser = Intent.createChooser(send, context.getString(R.string.v2home_share_title));
        if (context instanceof Activity) {
            context.startActivity(chooser);
        } else {
            pending = chooser;
        }
    }

    public static synchronized void showPending(Activity activity) {
        if (pending != null) {
            activity.startActivity(pending);
            pending = null;
        }
    }
}
