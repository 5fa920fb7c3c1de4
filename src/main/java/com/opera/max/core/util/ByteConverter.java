package com.opera.max.core.util;

/**
 * Converts byte counts for display, either straight to text or to an {@link Amount} (a number and
 * a binary unit) that {@link ByteFormatter} turns into text. The text forms match
 * {@link DataSizeFormatter}.
 */
public final class ByteConverter {
    private ByteConverter() {
    }

    /**
     * A byte count expressed in its display unit, e.g. 1536 bytes as "1.5" and "KB".
     */
    public static final class Amount {
        public final String value;
        public final String unit;

        Amount(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }
    }

    public static Amount convert(long bytes) {
        return new Amount(DataSizeFormatter.formatAmount(bytes, bytes, false),
                DataSizeFormatter.formatUnit(bytes));
    }

    /**
     * The bytes expressed in the unit of unitBytes, e.g. 0 in the unit of 1048576 as "0" and "MB".
     */
    public static Amount convert(long bytes, long unitBytes) {
        return new Amount(DataSizeFormatter.formatAmount(bytes, unitBytes, false),
                DataSizeFormatter.formatUnit(unitBytes));
    }

    /**
     * For example 1536 gives "1.5 KB".
     */
    public static String format(long bytes) {
        return DataSizeFormatter.format(bytes);
    }

    public static String formatSize(long bytes) {
        return DataSizeFormatter.format(bytes);
    }

    public static String formatBytes(long bytes) {
        return DataSizeFormatter.format(bytes);
    }

    /**
     * The amount alone, in the unit of unitBytes; see {@link DataSizeFormatter#formatAmount}.
     */
    public static String formatValue(long bytes, long unitBytes, boolean compact) {
        return DataSizeFormatter.formatAmount(bytes, unitBytes, compact);
    }

    public static String formatUnit(long bytes) {
        return DataSizeFormatter.formatUnit(bytes);
    }
}
