package com.opera.max.core.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.Locale;

/**
 * String helpers: null-safe comparison, joining, blank checks, byte counts as text, Wi-Fi network
 * names with and without quotes, and hashing.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * Orders by the rules of the current language, so case and accents sort the way a reader
     * expects. Null sorts before any text.
     */
    public static int compareStrings(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return Collator.getInstance().compare(first, second);
    }

    /**
     * Equal texts, where two nulls are equal.
     */
    public static boolean areEqual(CharSequence first, CharSequence second) {
        return TextUtils.equals(first, second);
    }

    /**
     * The text to show for a value that may not be there yet: null gives "".
     */
    public static String formatValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * The items' texts with the separator between them; null gives "".
     */
    public static String join(Iterable<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * True for null, "" and text of only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * For example 1536 gives "1.5 KB"; see {@link DataSizeFormatter#format(long)}.
     */
    public static String formatBytes(long bytes) {
        return DataSizeFormatter.format(bytes);
    }

    /**
     * The network name in double quotes, the form WifiConfiguration takes for a plain name. A name
     * already in quotes is left as it is; null gives "\"\"".
     */
    public static String toQuotedSsid(String ssid) {
        String plain = toPlainSsid(ssid);
        return "\"" + plain + "\"";
    }

    /**
     * The network name without the surrounding double quotes the system may report it with;
     * null gives "".
     */
    public static String toPlainSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * A network name or BSSID in the form used for comparing: no surrounding quotes or spaces,
     * lower case. Null gives "".
     */
    public static String normalize(String value) {
        return toPlainSsid(value == null ? null : value.trim()).trim().toLowerCase(Locale.US);
    }

    /**
     * The MD5 hash of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
