/*
 * Builds a confirm dialog holding two time pickers stacked vertically, each filled from
 * SleepModeManager's current time when that time is set. On OK the pickers' hours and minutes
 * become new TrafficLimit values that are stored back in the manager, start before end. After
 * that, the base class's OK handling runs.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.opera.max.web.SleepModeManager;
import com.opera.max.core.util.TrafficLimit;

/**
 * Picks the sleep mode schedule: the start time on top, the end time below, each as hour and
 * minute. OK stores both in SleepModeManager; Cancel keeps the schedule.
 */
public class TimePickerDialog extends ConfirmDialog {
    private DrarinoTimePicker startPicker;
    private DrarinoTimePicker endPicker;

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container) {
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);

        SleepModeManager manager = SleepModeManager.getInstance();
        // The start picker is added first, and this order alone puts it above the end picker.
        startPicker = createPicker(content, manager.getStartTime());
        endPicker = createPicker(content, manager.getEndTime());
        return content;
    }

    private static DrarinoTimePicker createPicker(LinearLayout parent, TrafficLimit time) {
        DrarinoTimePicker picker = new DrarinoTimePicker(parent.getContext());
        // A null time leaves the picker at its own default hour and minute.
        if (time != null) {
            picker.setCurrentHour(time.getHour());
            picker.setCurrentMinute(time.getMinute());
        }
        parent.addView(picker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    @Override
    protected void onOK() {
        // The pickers are null before createContent and after releaseContent; then nothing is
        // stored, but super.onOK() still runs.
        if (startPicker != null && endPicker != null) {
            SleepModeManager manager = SleepModeManager.getInstance();
            manager.setStartTime(new TrafficLimit(startPicker.getCurrentHour(), startPicker.getCurrentMinute()));
            manager.setEndTime(new TrafficLimit(endPicker.getCurrentHour(), endPicker.getCurrentMinute()));
        }
        super.onOK();
    }

    @Override
    protected void releaseContent() {
        startPicker = null;
        endPicker = null;
    }
}
