/*
 * Screen that shows the save-prediction layout under a title bar. start launches it from any
 * context.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.opera.max.BoostApplication;
import com.drarino.max.R;

public class SavePredictActivity extends BaseActivity {

    public static void start(Context context) {
        // The intent's target is resolved through the application context, while the launch goes
        // through the caller's context.
        context.startActivity(new Intent(BoostApplication.getAppContext(),
                SavePredictActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_predict_activity_0009);
        // Must come after setContentView, because it looks for the container inside the inflated
        // layout.
        UiUtils.setupTitleBar(this,
                R.id.v5_title_bar_container,
                false);
    }

}
