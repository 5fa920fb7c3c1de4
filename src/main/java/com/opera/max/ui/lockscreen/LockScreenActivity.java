package com.opera.max.ui.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.opera.max.R;

/**
 * The lock-screen prompt: shows over the keyguard the title and message a check passed, for one
 * {@link LockScreenType}; its open button leads to the type's landing page, its close button
 * dismisses it.
 */
public class LockScreenActivity extends Activity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_TYPE = "type";

    static void show(Context context, String title, CharSequence message, LockScreenType type) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_TYPE, type.ordinal());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.lockscreen_activity);
        findViewById(R.id.lockscreen_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.lockscreen_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        bind(getIntent());
    }

    /** Opens the landing page of the prompt's type and leaves the prompt. */
    private void open() {
        LockScreenType type = getType();
        if (type == LockScreenType.SavingOptimize || type == LockScreenType.AppSavingOptimize) {
            LandingPageOptimizeActivity.launch(this, type.name());
        } else if (type == LockScreenType.TrafficAdjust) {
            LandingPageTrafficAdjustActivity.launch(this);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        bind(intent);
    }

    private void bind(Intent intent) {
        ((TextView) findViewById(R.id.lockscreen_title)).setText(intent.getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.lockscreen_message)).setText(intent.getCharSequenceExtra(EXTRA_MESSAGE));
    }

    /** The prompt shown, or null when none was passed. */
    LockScreenType getType() {
        return LockScreenType.fromOrdinal(getIntent().getIntExtra(EXTRA_TYPE, -1));
    }
}
