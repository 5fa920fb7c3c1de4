/*
 * Asks the user to turn off tethering, either by stopping it directly or by opening the system
 * settings. getOkText decides which one and records the choice in needsSettings, which onOK then
 * reads. onOK does not finish at once; it sets a flag so that the dialog closes at the next
 * onPause, when the settings screen or the progress dialog comes to the front.
 */
package com.opera.max.ui.v2.dialogs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.web.TetheringManager;
import com.drarino.max.R;

public class DialogDisableTethering extends MessageDialogActivity {
    private boolean needsSettings;
    private boolean finishOnPause;

    public static void start(Context context) {
        Intent intent = new Intent(context, DialogDisableTethering.class);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = super.createContentView(inflater, parent);
        setTitle(getString(R.string.v2_tethering));
        return view;
    }

    @Override
    protected String getMessage() {
        return getString(R.string.v2_disable_tethering_to_connect_opera_max);
    }

    @Override
    protected String getOkText() {
        TetheringManager manager = TetheringManager.getInstance(this);

        // Settings are needed when tethering is already off or automatic disabling is not allowed;
        // only tethering that is on and may be auto-disabled gets the direct Disable button.
        needsSettings = !manager.isTethering() || !manager.isAutoDisableAllowed();
        return needsSettings
                ? getString(R.string.v2_go_to_settings)
                : getString(R.string.v2_disable);
    }

    @Override
    protected void onOK() {
        if (needsSettings) {
            TetheringManager.openSettings(this);
        } else {
            TetheringManager.getInstance(this).stopTethering();
            DialogDisableTetheringProgress.startIfTethering(this);
        }

        finishOnPause = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (finishOnPause) {
            finishOnPause = false;
            finish();
        }
    }
}
