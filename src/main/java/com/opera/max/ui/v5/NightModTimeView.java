/*
 * Shows the night-mode window as "start~end", using the start and end times from SleepModeManager.
 * The text is filled when the view is attached, and the view then registers with EventHub. After
 * that, each SleepStartEvent or SleepEndEvent refreshes the text on the main thread until
 * detaching unregisters the view. Neither happens in the layout editor.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.max.core.util.EventHub;
import com.opera.max.core.util.SleepTime;
import com.opera.max.core.web.SleepEndEvent;
import com.opera.max.web.SleepModeManager;
import com.opera.max.core.web.SleepStartEvent;
import com.opera.max.ui.v5.theme.ThmTextView;

public class NightModTimeView extends ThmTextView {
    public NightModTimeView(Context context) {
        // Both shorter constructors chain down to the three-argument one with a null AttributeSet
        // and defStyle 0.
        this(context, null);
    }

    public NightModTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightModTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Filling the text before registering means the view is correct on attach even if no
            // event ever arrives.
            updateText();
            EventHub.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            EventHub.unregister(this);
        }
    }

    public void onEventMainThread(SleepStartEvent event) {
        updateText();
    }

    public void onEventMainThread(SleepEndEvent event) {
        updateText();
    }

    private void updateText() {
        SleepTime start = SleepModeManager.getInstance().getStartTime();
        SleepTime end = SleepModeManager.getInstance().getEndTime();
        // The format of each side comes from SleepTime.toString.
        setText(start.toString() + "~" + end.toString());
    }
}
