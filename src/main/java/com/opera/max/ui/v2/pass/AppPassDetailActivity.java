/*
 * Shows one app pass. start packs the pass id and a source string into the intent, and onCreate
 * reads the id back, asks the pass store whether that pass is active, and fills the name and state
 * text views. The source extra is written but not read here.
 */
package com.opera.max.ui.v2.pass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.opera.max.pass.PassManager;
import com.opera.max.ui.v2.BaseActivity;
import com.drarino.max.R;

/**
 * One app pass (opened by the v2 home's "pass/<id>" link): its id and whether the user holds it.
 */
public class AppPassDetailActivity extends BaseActivity {
    public static final String EXTRA_PASS_ID = "com.opera.max.pass_id";
    public static final String EXTRA_SOURCE = "com.opera.max.source";

    public static void start(Context context, String passId, String source) {
        Intent intent = new Intent(context, AppPassDetailActivity.class);
        intent.putExtra(EXTRA_PASS_ID, passId);
        intent.putExtra(EXTRA_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, or they find nothing.
        setContentView(R.layout.v2home_pass_detail);
        // Without the extra, passId is null; it is still handed to isActive and shown through
        // setText.
        String passId = getIntent().getStringExtra(EXTRA_PASS_ID);
        boolean active = PassManager.getInstance(this).getPassStore().isActive(passId);
        ((TextView) findViewById(R.id.v2home_pass_name)).setText(passId);
        ((TextView) findViewById(R.id.v2home_pass_state)).setText(
                active ? R.string.v2home_pass_active : R.string.v2home_pass_inactive);
    }
}
