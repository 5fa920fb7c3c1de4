/*
 * Shows a one-button message dialog fragment under the tag ShowOffDialog. The show is skipped when
 * a fragment with that tag is already in the activity's support fragment manager.
 */
package com.opera.max.ui.v2.dialogs;

import android.support.v4.app.FragmentActivity;

import com.opera.max.ui.v6.dialogs.BaseDialogFragment;
import com.drarino.max.R;

/**
 * Tells what the show-off prompts are when the user switches them on; OK closes it.
 */
public class ShowOffDialog extends BaseDialogFragment {
    private static final String TAG = "ShowOffDialog";

    public static void show(FragmentActivity activity) {
        // The tag check keeps repeated calls from stacking duplicate dialogs.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            new ShowOffDialog().show(activity.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    protected String getMessage() {
        return getString(R.string.v2home_showoff_message);
    }

    @Override
    protected android.view.View createContentView(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
        android.view.View view = super.createContentView(inflater, parent);
        // Runs after the base content view is built, so the single-button mode applies on top of
        // whatever buttons the base set up.
        applySingleButtonMode();
        return view;
    }
}
