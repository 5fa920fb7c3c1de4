package com.opera.max.ui;

/**
 * Told by a {@link ToggleImageButton} when it flips between on and off.
 */
public interface SwitchListener {
    void onSwitch(ToggleImageButton button, boolean on);
}
