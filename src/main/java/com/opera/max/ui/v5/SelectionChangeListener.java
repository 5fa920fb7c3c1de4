package com.opera.max.ui.v5;

/**
 * Told the new index whenever a ComboBox's selection changes.
 */
public interface SelectionChangeListener {
    void onSelectionChanged(int selection);
}
