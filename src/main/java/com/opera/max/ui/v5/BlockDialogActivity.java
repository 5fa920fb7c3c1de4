/*
 * Opens BlockDialogActivity for the given confirm dialog class, which it names in an intent extra,
 * unless AppSettings suppresses dialogs.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.Intent;

import com.opera.max.core.AppSettings;

public class BlockDialogActivity extends DialogActivity {

    protected static int blockCount = 1;

    public synchronized static void showDialog(Context context, Class<? extends ConfirmDialog> dialogClass) {
        if (!AppSettings.getInstance().isDialogSuppressed()) {
            Intent intent = new Intent(context, BlockDialogActivity.class);

            // NEW_TASK lets a context that is not an activity start it; the other flags keep it
            // out of recents and without an animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            intent.putExtra("EXTRA_DIALOG_CLASS_NAME", dialogClass.getName());
            context.startActivity(intent);
        }
    }

}
