/*
 * Wires the about screen's views to the activity. inject looks up three required views under the
 * given source, stores one in mQQGroupBox by reflection, and attaches a long-click handler that
 * calls copyQQGroup and click handlers that call startEula and startFaq; reset clears only the
 * stored field.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;
import com.drarino.max.R;

public class DrarinoAboutActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DrarinoAboutActivity target, Object source, boolean view) {
        View foundView;
        foundView = finder.findRequiredView(source, R.id.drarino_about_activity_00e3, "field \'mQQGroupBox\' and method \'copyQQGroup\'");
        // If the lookup yields null, neither the field nor the handler is set.
        if(foundView != null) {
            InjectUtils.setMember(target, target.getClass(), "mQQGroupBox", foundView, view);
            foundView.setOnLongClickListener(new View.OnLongClickListener() {
                public final boolean onLongClick(View clicked) {
                    // The boolean from copyQQGroup decides whether the long press counts as
                    // consumed.
                    return target.copyQQGroup();
                }
            });
        }

        foundView = finder.findRequiredView(source, R.id.drarino_about_activity_00e4, "method \'startEula\'");
        if(foundView != null) {
            // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
            // double tap opens the screen once.
            foundView.setOnClickListener(new DebouncingOnClickListener() {
                public final void doClick(View clicked) {
                    target.startEula();
                }
            });
        }

        foundView = finder.findRequiredView(source, R.id.drarino_about_activity_00e2, "method \'startFaq\'");
        if(foundView != null) {
            foundView.setOnClickListener(new DebouncingOnClickListener() {
                public final void doClick(View clicked) {
                    target.startFaq();
                }
            });
        }

    }
    public static void reset(DrarinoAboutActivity target, boolean view) {
        // Listeners attached by inject stay on the views; only the field reference is dropped.
        InjectUtils.setMember(target, target.getClass(), "mQQGroupBox", null, view);
    }
}
