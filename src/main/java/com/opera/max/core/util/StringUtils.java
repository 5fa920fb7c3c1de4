package com.opera.max.core.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe string helpers: tests, comparison, splitting, trimming, and a few formats for text
 * shown in the UI.
 */
public final class StringUtils {
    /** Stands in for an image in spanned text; the ImageSpan draws over it. */
    private static final String IMAGE_PLACEHOLDER = "\uFFFC";

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Same as isEmpty. */
    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    /** True for null, "" or text made only of whitespace. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True when both are null or both hold the same text. */
    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Same as areEqual. */
    public static boolean equals(String a, String b) {
        return areEqual(a, b);
    }

    /**
     * Orders names alphabetically, ignoring case, with null first; names that differ only in case
     * are then ordered case-sensitively.
     */
    public static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int result = a.compareToIgnoreCase(b);
        return result != 0 ? result : a.compareTo(b);
    }

    /**
     * Splits at each separator. Items are not trimmed. With keepEmpty false, empty items are left
     * out, so "1,,2," gives [1, 2] and "" gives []; with keepEmpty true they give [1, , 2, ] and
     * [""]. A null string gives an empty list.
     */
    public static List<String> split(String s, char separator, boolean keepEmpty) {
        List<String> items = new ArrayList<String>();
        if (s == null) {
            return items;
        }
        int start = 0;
        while (true) {
            int end = s.indexOf(separator, start);
            String item = end < 0 ? s.substring(start) : s.substring(start, end);
            if (keepEmpty || item.length() > 0) {
                items.add(item);
            }
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        return items;
    }

    /**
     * Removes one occurrence of suffix from the end of s if s ends with it, e.g. ("a/#", "/#")
     * gives "a". A null s gives null.
     */
    public static String stripTrailing(String s, String suffix) {
        if (s == null || isEmpty(suffix) || !s.endsWith(suffix)) {
            return s;
        }
        return s.substring(0, s.length() - suffix.length());
    }

    /**
     * Trims the text and turns each run of whitespace, including no-break spaces and line breaks,
     * into one space. Labels such as "My\u00a0 App\n" become "My App". Null gives null.
     */
    public static String clean(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        boolean pendingSpace = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                pendingSpace = sb.length() > 0;
            } else {
                if (pendingSpace) {
                    sb.append(' ');
                    pendingSpace = false;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A name ready to be put in a sentence: cleaned as by clean, and "" for null. */
    public static String formatName(String name) {
        String cleaned = clean(name);
        return cleaned == null ? "" : cleaned;
    }

    /** A whole percentage as text, e.g. 62 gives "62%". */
    public static String formatPercent(int percent) {
        return percent + "%";
    }

    /**
     * True when the text is a whole decimal number that fits in an int, such as "250" or "-3".
     * Empty text, fractions and values beyond the int range give false.
     */
    public static boolean isNumber(String s) {
        if (isEmpty(s)) {
            return false;
        }
        int start = s.charAt(0) == '-' || s.charAt(0) == '+' ? 1 : 0;
        if (start == s.length()) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A Wi-Fi network name as shown to the user: the double quotes that the platform puts around
     * SSIDs are removed, and null gives "".
     */
    public static String ssidDisplay(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Replaces the first occurrence of target in the builder with the replacement, keeping the
     * replacement's own spans. When span is not null it is also set over the inserted text. Does
     * nothing when target is not found.
     */
    public static void replace(SpannableStringBuilder sb, String target, CharSequence replacement, Object span) {
        if (sb == null || isEmpty(target)) {
            return;
        }
        int start = sb.toString().indexOf(target);
        if (start < 0) {
            return;
        }
        CharSequence value = replacement == null ? "" : replacement;
        sb.replace(start, start + target.length(), value);
        if (span != null && value.length() > 0) {
            sb.setSpan(span, start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Appends the drawable after the text, separated by a space. The drawable must have its
     * bounds set, since the span draws it at that size.
     */
    public static void addImage(SpannableStringBuilder sb, Drawable drawable) {
        if (sb == null || drawable == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(' ');
        }
        int start = sb.length();
        sb.append(IMAGE_PLACEHOLDER);
        sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
