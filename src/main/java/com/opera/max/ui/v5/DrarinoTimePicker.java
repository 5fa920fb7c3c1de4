/*
 * Shows a 24-hour time as two NumberPicker wheels, hours 0 to 23 and minutes 0 to 59, inflated
 * from a layout into this frame. Both wheels share one formatter instance. The getters and setters
 * pass straight through to the wheels. Both touch handlers ask the parent view not to intercept
 * later events, so a scrolling container does not take over a wheel's drag.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.NumberPicker;

import com.opera.max.ui.v5.theme.ThmBgFrameLayout;
import com.drarino.max.R;

public class DrarinoTimePicker extends ThmBgFrameLayout {
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    private final TwoDigitFormatter formatter;

    public DrarinoTimePicker(Context context) {
        super(context);
        // The formatter is created before init because init hands it to both pickers; in the other
        // order they would get null.
        this.formatter = new TwoDigitFormatter();
        init(context);
    }

    public DrarinoTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.formatter = new TwoDigitFormatter();
        init(context);
    }

    public DrarinoTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.formatter = new TwoDigitFormatter();
        init(context);
    }

    private void init(Context context) {
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.v5_timepicker, this, true);
        this.hourPicker = (NumberPicker) findViewById(R.id.hour);
        this.hourPicker.setFormatter(this.formatter);
        // Values 0 to 23 make this a 24-hour clock with no AM/PM wheel.
        this.hourPicker.setMinValue(0);
        this.hourPicker.setMaxValue(23);
        this.hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
        this.minutePicker = (NumberPicker) findViewById(R.id.minute);
        this.minutePicker.setFormatter(this.formatter);
        // Holding down a minute arrow steps the value every 100 ms, so the user can sweep through
        // the 60 values quickly.
        this.minutePicker.setOnLongPressUpdateInterval(100);
        this.minutePicker.setMinValue(0);
        this.minutePicker.setMaxValue(59);
        this.minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
    }

    public int getCurrentHour() {
        return this.hourPicker.getValue();
    }

    public void setCurrentHour(int currentHour) {
        // Values outside 0 to 23 are not rejected here; NumberPicker brings them into its own
        // range.
        this.hourPicker.setValue(currentHour);
    }

    public int getCurrentMinute() {
        return this.minutePicker.getValue();
    }

    public void setCurrentMinute(int minute) {
        this.minutePicker.setValue(minute);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        // Called after each event, so the parent never steals a drag that has already started on a
        // wheel.
        getParent().requestDisallowInterceptTouchEvent(true);
        return result;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Does the same for events this frame handles itself.
        getParent().requestDisallowInterceptTouchEvent(true);
        return result;
    }
}
