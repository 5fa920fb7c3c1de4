/*
 * An empty activity with a transparent, full-screen frame. Only one instance is tracked, in a
 * static field. start() launches it only when no instance is recorded, and queues a Runnable that
 * the next onResume runs once. close() finishes the recorded instance and clears both statics.
 * onDestroy clears them too, but only when the activity being destroyed is still the recorded one.
 */
package com.opera.max.ui.v5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opera.max.ui.v2.BaseActivity;

public class PortraitActivity extends BaseActivity {
    private static PortraitActivity instance;
    private static Runnable pendingAction;

    public static synchronized void start(Context context, Runnable onResumedAction) {
        // While an instance exists, a call does nothing and its Runnable is dropped.
        if (instance == null) {
            try {
                Intent intent = new Intent(context, PortraitActivity.class);
                intent.setFlags(276889600);
                context.startActivity(intent);
                // The action is stored only when startActivity did not throw; after a
                // SecurityException nothing is launched or queued.
                pendingAction = onResumedAction;
            } catch (SecurityException e) {
            }
        }
    }

    public static synchronized void close() {
        if (instance != null) {
            instance.finish();
            instance = null;
            pendingAction = null;
        }
    }

    public static Activity getInstance() {
        // Not synchronized and may return null once the activity is closed or destroyed.
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FrameLayout contentView = new FrameLayout(this);
        contentView.setBackgroundColor(0);
        // -1 is MATCH_PARENT in both directions.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setContentView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingAction != null) {
            pendingAction.run();
            // Cleared after running, so later resumes of the same activity do not repeat the
            // action.
            pendingAction = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics when the system destroys the live activity, so the next start creates a
        // new one.
        synchronized (PortraitActivity.class) {
            // The identity check stops an older instance being destroyed late from wiping out the
            // state of a newer one.
            if (instance == this) {
                instance = null;
                pendingAction = null;
            }
        }
    }
}
