package com.opera.max.ui.v5.theme;

/**
 * The colour themes of the v5 screens. ThemeManager picks one from the share of the data plan
 * left: GREEN for plenty, BLUE for part used, RED for nearly or over spent, and BLACK while sleep
 * mode is on.
 */
public enum BgColorType {
    GREEN,
    BLUE,
    RED,
    BLACK
}
