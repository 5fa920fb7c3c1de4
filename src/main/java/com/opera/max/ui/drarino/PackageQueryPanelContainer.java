/*
 * A FrameLayout that keeps its PackageQueryPotuPanel children in a list in the order they were
 * added, so callers can address them by index to bring one to the front, show one at full opacity
 * or cross-fade between them. Indices refer to that list, not to the child order that bringToFront
 * changes.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PackageQueryPanelContainer extends FrameLayout {

    private final List<PackageQueryPotuPanel> panels = new ArrayList<>();

    public PackageQueryPanelContainer(Context context) {
        super(context);
    }

    public PackageQueryPanelContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PackageQueryPanelContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final void addPanel(PackageQueryPotuPanel child) {
        panels.add(child);
        addView(child);
    }

    public final void bringPanelToFront(int index) {
        View child = panels.get(index);

        // requestLayout after bringToFront so the new child order is laid out and drawn.
        child.bringToFront();
        requestLayout();
    }

    public void setAlphaVisible(int visibleIndex) {
        for (int i = 0, count = panels.size(); i < count; i++) {
            View child = panels.get(i);
            // An index outside the list hides every panel.
            child.setAlpha(i == visibleIndex ? 1 : 0);
        }
    }

    public final void fadeBetweenPanels(int foregroundIndex, float alpha) {
        for (int i = 0, size = panels.size(); i < size; i++) {
            View child = panels.get(i);

            if (i == foregroundIndex) {
                // The others get the complement, e.g. alpha 0.3 gives the foreground 0.3 and every
                // other panel 0.7.
                child.setAlpha(alpha);
            } else {
                child.setAlpha(1 - alpha);
            }
        }
    }
}
