package com.opera.max.custom_views;

/**
 * Told which row of a RadioListView the user picked.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
