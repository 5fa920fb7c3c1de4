package com.opera.max.ui.drarino;

/**
 * Receives the item string, not its position, so two equal strings cannot be told apart.
 */
public interface SelectionListener {
	/**
	 * Callback when an item's clicked in a dialog.
	 * @param item The selected item.
	 */
	void onItemSelected(String item);
}
