/*
 * Shows a discovery message with an Enable button in a dialog fragment hosted by an otherwise
 * empty activity, which can be started from any context. The fragment blocks Back and outside
 * taps, so the user must pick a button. OK creates a PreinstallHelper on the application context
 * and launches it. Destroying the fragment finishes the host, and the host's finish adds the
 * shared closing animation.
 */
package com.opera.max.ui.v2.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v6.dialogs.BaseDialogFragment;
import com.opera.max.web.PreinstallHelper;
import com.drarino.max.R;

public class DialogPreinstallDiscovery extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, DialogPreinstallDiscovery.class);
        // The new-task flag lets callers without an activity context start this activity; a failed
        // start is ignored.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager brings back the shown dialog, so a new one is
        // added only when the tag is absent.
        if (getSupportFragmentManager().findFragmentByTag("PreinstallDiscoveryDialogFragment") == null) {
            new PreinstallDiscoveryDialog()
                    .show(getSupportFragmentManager(), "PreinstallDiscoveryDialogFragment");
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityHelper.animateFinish(this);
    }

    public static class PreinstallDiscoveryDialog extends BaseDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.v2_dialog_discover_opera_max_msg);
        }

        @Override
        protected String getPositiveText() {
            return getString(R.string.v2_enable);
        }

        @Override
        public boolean isCancelableOnBack() {
            return false;
        }

        @Override
        public boolean isCancelableOnTouchOutside() {
            return false;
        }

        @Override
        protected void onOK() {
            // The helper gets the application context rather than the activity, which finishes as
            // soon as the dialog closes.
            PreinstallHelper helper = PreinstallHelper.create(
                    getActivity().getApplicationContext(),
                    false);
            helper.launch();

            super.onOK();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            getActivity().finish();
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            View view = super.createContentView(inflater, parent);
            setCancelText(getString(R.string.v2_dialog_discover_opera_max_title));
            return view;
        }
    }
}
