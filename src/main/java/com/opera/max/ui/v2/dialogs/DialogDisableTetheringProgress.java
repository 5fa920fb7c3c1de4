/*
 * Progress dialog shown while tethering is being stopped. It closes once tethering is off, but not
 * sooner than three seconds after it opened. A TetheringManager listener and a one-off check in
 * onCreate both call updateTitle, which either finishes at once or starts a LooperTimer whose
 * timeout finishes the activity. onDestroy cancels the timer and removes the listener.
 */
package com.opera.max.ui.v2.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.util.LooperTimer;
import com.opera.max.web.TetheringManager;
import com.drarino.max.R;

public class DialogDisableTetheringProgress extends DialogActivityBase {
    private TetheringManager tethering;
    private boolean timerScheduled;
    private long startTime;

    public static void startIfTethering(Context context) {
        if (TetheringManager.getInstance(context).isTethering())
            start(context);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DialogDisableTetheringProgress.class);
        context.startActivity(intent);
    }

    private final TetheringManager.TetheringListener stateListener = new TetheringManager.TetheringListener() {
        @Override
        public void onStateChanged() {
            if (!tethering.isTethering())
                updateTitle();
        }
    };

    private final LooperTimer timer = new LooperTimer() {
        @Override
        protected void onTimeout() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.v2_app_name));

        tethering = TetheringManager.getInstance(this);
        startTime = SystemClock.elapsedRealtime();
        tethering.addListener(stateListener);

        // Tethering may already have stopped before the listener was added, and then no state
        // change would arrive, so it is checked once here.
        if (!tethering.isTethering())
            updateTitle();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.v6_dialog_disable_tethering_progress, parent, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        timer.cancel();
        tethering.removeListener(stateListener);
    }

    // Keeps the dialog visible for at least 3 seconds before finishing.
    private final void updateTitle() {
        // Being private, this method does not replace the base class's updateTitle, which setTitle
        // still uses. The flag keeps repeated state changes from starting more than one timer.
        // Example: if tethering stops 1200 ms after startTime, delay is 1800 and the timer runs;
        // if it stops at 3500 ms, delay is -500 and the dialog finishes now.
        if (!timerScheduled) {
            long delay = startTime + 3000 - SystemClock.elapsedRealtime();

            if (delay > 0) {
                timer.start(delay);
                timerScheduled = true;
            }
            else {
                finish();
            }
        }
    }
}
