/*
 * Names whose name() strings serve as boolean Intent extra keys that ThemedActionBarActivity reads
 * in onCreate.
 */
package com.opera.max.ui.v5;

public enum ActivityFlag {
	SHOW_TITLE_ICON,
	SHOW_ACTION_BAR,
	SHOW_THEME_BACKGROUND
}
