package com.opera.max.ui.format;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates in one of a few fixed styles, in the order of the default locale.
 */
public final class DateFormatter {
    /** Abbreviated day of the week, such as "Mon". */
    public static final int WEEKDAY = 1;
    /** Month and year, such as "January 2026". */
    public static final int MONTH_YEAR = 2;
    /** Day, abbreviated month and year, such as "Jan 5, 2026". */
    public static final int DATE = 3;
    /** Day and abbreviated month, such as "Jan 5". */
    public static final int MONTH_DAY = 4;

    private DateFormatter() {
    }

    /**
     * @param style one of the style constants; any other value gives DATE.
     * @param millis the time to format.
     */
    public static String format(int style, long millis) {
        String skeleton;
        switch (style) {
            case WEEKDAY:
                skeleton = "EEE";
                break;
            case MONTH_YEAR:
                skeleton = "yMMMM";
                break;
            case MONTH_DAY:
                skeleton = "MMMd";
                break;
            case DATE:
            default:
                skeleton = "yMMMd";
                break;
        }
        Locale locale = Locale.getDefault();
        String pattern = DateFormat.getBestDateTimePattern(locale, skeleton);
        return new SimpleDateFormat(pattern, locale).format(new Date(millis));
    }
}
