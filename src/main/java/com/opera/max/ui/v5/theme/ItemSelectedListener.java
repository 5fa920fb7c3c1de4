package com.opera.max.ui.v5.theme;

/**
 * Told the position of the entry picked in a ThmSpinner.
 */
public interface ItemSelectedListener {
    void onItemSelected(int position);
}
