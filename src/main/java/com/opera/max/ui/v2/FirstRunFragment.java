/*
 * Shows the first-run screen. Its get-started button records that the first-run experience was
 * shown and opens the app scan screen with a fade transition. When it creates its view, it also
 * builds a launcher intent for this package and passes it to CreateShortcutTask to add a
 * home-screen shortcut, at most once per fragment instance.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.util.CreateShortcutTask;
import com.opera.max.ui.v5.AppScanFragment;
import com.drarino.max.R;

public final class FirstRunFragment extends TitledFragment {
    /**
     * Set only after a shortcut task starts, so a null launch intent leaves it false and the next
     * view creation tries again.
     */
    private boolean shortcutCreated;

    @Override
    public final int getTitleResId() {
        return 0;
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v2_first_run, container, false);
        rootView.findViewById(R.id.button_get_started).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                Activity activity = getActivity();
                                activity.overridePendingTransition(android.R.anim.fade_in,
                                                android.R.anim.fade_out);
                                AppManager.getInstance(activity)
                                                .setBoolean(PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN, true);
                                AppScanFragment.show(getActivity());
                            }
                        });
        if (!shortcutCreated) {
            Activity activity = getActivity();
            Intent intent = activity.getPackageManager()
                            .getLaunchIntentForPackage(activity.getPackageName());
            if (intent != null) {
                // The shortcut intent gets the launcher category and a new-task flag so it can
                // start the app from the home screen.
                if (!intent.hasCategory("android.intent.category.LAUNCHER")) {
                    intent.addCategory("android.intent.category.LAUNCHER");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Removes the package restriction, leaving the component and category to resolve
                // the shortcut.
                intent.setPackage(null);
                String label = getResources().getString(R.string.str_app_name);
                Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(
                                getActivity(), R.drawable.ic_launcher);
                CreateShortcutTask task = new CreateShortcutTask(activity, label, icon, intent);
                // Runs asynchronously; the view is returned without waiting for the task.
                task.execute(new Void[0]);
                shortcutCreated = true;
            }
        }
        return rootView;
    }

    @Override
    protected final void releaseViews() {
    }
}
