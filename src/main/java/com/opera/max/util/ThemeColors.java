package com.opera.max.util;

/**
 * The colours (ARGB values) that the v2/v6 screens give their toolbar and status bar.
 */
public final class ThemeColors {
    /** The app's main toolbar colour. */
    public static final int PRIMARY = 0xff2e9b5b;
    /** The darker shade of PRIMARY, for the status bar. */
    public static final int ACCENT = 0xff237a47;
    /** The result screen's header and toolbar colour. */
    public static final int BOOST_RESULT = 0xff2e9b5b;
    /** The darker shade of BOOST_RESULT, for the status bar. */
    public static final int BOOST_RESULT_DARK = 0xff237a47;

    private ThemeColors() {
    }
}
