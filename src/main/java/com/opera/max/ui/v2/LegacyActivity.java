package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Debug entry that opens the older v2 home screen, passing on this activity's extras, and
 * finishes. The v2 screen is named by class name, so this entry does not depend on it being
 * built; when it cannot be started, nothing opens.
 */
public class LegacyActivity extends Activity {
    private static final String LEGACY_HOME = "com.opera.max.ui.v2.MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        intent.setClassName(this, LEGACY_HOME);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The v2 screen is not declared in this build.
        }
        finish();
    }
}
