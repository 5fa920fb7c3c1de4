package com.opera.max.ui.v2;

import com.opera.max.core.util.TimeSpan;

/**
 * Told the span the user picked in a BasePicker.
 */
public interface PickerListener {
    void onTimeRangeChanged(TimeSpan timeSpan);
}
