/*
 * Shows a blocking message in a dialog fragment hosted by an otherwise empty activity. The
 * fragment cannot be dismissed with Back or an outside tap and shows a single button. It finishes
 * the host activity when it is destroyed, so closing the dialog also closes the activity.
 */
package com.opera.max.ui.v2.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v6.dialogs.BaseDialogFragment;
import com.drarino.max.R;

public class DialogDeviceBlockedActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DialogDeviceBlockedActivity.class);
        context.startActivity(intent);
    }

    public static class DeviceBlockedDialog extends BaseDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.v2_device_blocked_message_samsung_africa);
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
        public void onDestroy() {
            super.onDestroy();
            // Without this, the empty host activity would stay on screen after the dialog goes
            // away.
            getActivity().finish();
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            View view = super.createContentView(inflater, parent);
            setCancelText(getString(R.string.v2_app_name));
            applySingleButtonMode();
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment manager restores a shown fragment when the activity is recreated, so the
        // tag lookup keeps a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag("DeviceBlockedDialogFragment") == null) {
            new DeviceBlockedDialog()
                    .show(getSupportFragmentManager(), "DeviceBlockedDialogFragment");
        }
    }
}
