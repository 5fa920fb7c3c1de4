/*
 * Tells the user to restart the phone, in a dialog fragment hosted by an otherwise empty activity
 * started as a new task. The fragment cannot be cancelled with Back and shows a single button. Its
 * cancel handler opens a help page in the browser before closing. When the fragment is destroyed
 * it finishes the host activity, whose finish adds the shared closing animation.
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
import com.opera.max.util.BrowserLauncher;
import com.drarino.max.R;

public class DialogRestartPhone extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DialogRestartPhone.class);
        // Starting from a non-activity context requires the new-task flag; any exception from
        // startActivity is dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
        }
    }

    public static class RestartPhoneDialog extends BaseDialogFragment {
        @Override
        public boolean isCancelableOnBack() {
            return false;
        }

        @Override
        protected String getMessage() {
            return getString(R.string.v2_dialog_restart_phone_message);
        }

        @Override
        protected String getPositiveText() {
            return getString(R.string.v2_ok);
        }

        @Override
        protected String getHelpText() {
            return getString(R.string.v2_pref_help_header);
        }

        /**
         * The cancel callback opens the help FAQ here, then hands over to the base handler.
         */
        @Override
        protected void onCancel() {
            BrowserLauncher.open(getActivity(),
                    "http://help.example/faq.html",
                    0);
            super.onCancel();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            getActivity().finish();
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            View view = super.createContentView(inflater, parent);
            setCancelText(getString(R.string.v2_dialog_restart_phone_title));
            applySingleButtonMode();
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is added only when the tag is absent, so a dialog restored after recreation
        // is not doubled.
        if (getSupportFragmentManager().findFragmentByTag("RestartPhoneDialogFragment") == null) {
            new RestartPhoneDialog()
                    .show(getSupportFragmentManager(), "RestartPhoneDialogFragment");
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityHelper.animateFinish(this);
    }
}
