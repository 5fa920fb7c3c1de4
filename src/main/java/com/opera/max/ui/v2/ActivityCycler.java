/*
 * Cycles through a list of activity classes for debugging, launching each one twice in turn. Each
 * run launches the current class. One interval later it presses back on the top activity unless
 * that is the v5 MainActivity, moves to the next class after maxTicks launches, and schedules
 * itself again until the index passes the end of the list.
 */
package com.opera.max.ui.v2;

import android.app.Activity;

import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.core.util.DelayedTasks;

import java.util.List;

final class ActivityCycler implements Runnable {
    final List<Class<? extends Activity>> activities;
    final int intervalMs;
    /**
     * Launches of the current class so far; reset to 0 when index advances.
     */
    int tickCount;
    final int maxTicks;
    int index;
    final BoostDebugActivity activity;

    public ActivityCycler(final BoostDebugActivity activity, List vector) {
        this.activity = activity;
        this.activities = vector;
        this.maxTicks = 2;
        this.intervalMs = 1000;
        this.index = 0;
    }

    @Override
    public final void run() {
        tickCount++;

        BoostDebugActivity.launchActivity(activities.get(index));

        DelayedTasks.postDelayed(new Runnable() {
            @Override
            public final void run() {
                String activityName = BaseActivity.getTopActivity().getClass().getName();

                if (!"com.opera.max.ui.v5.MainActivity".equals(activityName)) {
                    BaseActivity.getTopActivity().onBackPressed();
                }

                // With maxTicks 2 and index 0, the first pass leaves tickCount at 1 with no
                // advance; the second pass reaches 2, so index becomes 1 and tickCount returns to
                // 0.
                if (tickCount == maxTicks) {
                    if (index < activities.size()) {
                        index++;
                        tickCount = 0;
                    }
                }
                if (index < activities.size()) {
                    DelayedTasks.postDelayed(ActivityCycler.this, intervalMs);
                }
            }
        }, intervalMs);
    }

}
