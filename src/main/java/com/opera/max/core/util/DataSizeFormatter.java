package com.opera.max.core.util;

import com.opera.max.core.web.UsageRecord;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Formats byte counts for display in binary units (1 KB = 1024 bytes): the amount and the unit
 * separately, or together as "1.5 MB". The unit is the largest one in which the count is at least
 * 1, so 1536 gives "1.5 KB" and 512 gives "512 B".
 */
public final class DataSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private DataSizeFormatter() {
    }

    /**
     * For example 1536 gives "1.5 KB", 10,485,760 gives "10 MB", and -2048 gives "-2 KB".
     */
    public static String format(long bytes) {
        return formatAmount(bytes, bytes, false) + " " + formatUnit(bytes);
    }

    /**
     * Same as {@link #format(long)}.
     */
    public static String formatSize(long bytes) {
        return format(bytes);
    }

    /**
     * A compact form for tight places such as chart axes, with at most one decimal and no space,
     * e.g. "1.5MB" or "12MB".
     */
    public static String formatShort(long bytes) {
        return formatAmount(bytes, bytes, true) + formatUnit(bytes);
    }

    /**
     * The amount alone, in the unit that {@link #formatUnit} gives for unitBytes. This lets two
     * counts be shown in one unit: formatAmount(saved, used, false) + formatUnit(used). Amounts
     * get up to two decimals below 10, one below 100 and none above; trailing zeros are dropped.
     * When compact is true, at most one decimal is kept, and only below 10.
     */
    public static String formatAmount(long bytes, long unitBytes, boolean compact) {
        int unit = unitIndex(unitBytes);
        if (unit == 0) {
            return Long.toString(bytes);
        }
        double value = bytes / Math.pow(1024, unit);
        double abs = Math.abs(value);
        int decimals;
        if (compact) {
            decimals = abs < 10 ? 1 : 0;
        } else {
            decimals = abs < 10 ? 2 : (abs < 100 ? 1 : 0);
        }
        String text = String.format(Locale.US, "%." + decimals + "f", value);
        if (decimals > 0) {
            text = new BigDecimal(text).stripTrailingZeros().toPlainString();
        }
        // Rounding can leave "-0".
        return "-0".equals(text) ? "0" : text;
    }

    /**
     * The unit for the count: "B", "KB", "MB", "GB" or "TB".
     */
    public static String formatUnit(long bytes) {
        return UNITS[unitIndex(bytes)];
    }

    /**
     * The bytes the record saved, or 0 for no record.
     */
    public static long getSavedBytes(UsageRecord record) {
        return record == null ? 0L : record.getSaved();
    }

    // 0 for bytes, 1 for KB and so on. The sign is ignored; Long.MIN_VALUE counts as the largest.
    private static int unitIndex(long bytes) {
        double abs = Math.abs((double) bytes);
        int unit = 0;
        while (abs >= 1024 && unit < UNITS.length - 1) {
            abs /= 1024;
            unit++;
        }
        return unit;
    }
}
