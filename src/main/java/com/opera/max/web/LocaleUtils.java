/*
 * Holds a lazily created singleton that carries a refresher, plus a time format cached at class
 * level. The locale and date-time receivers in this package overwrite that format when the system
 * settings change. formatTimeWithMarker formats a timestamp with the cached format. It moves the
 * AM/PM marker onto its own line when the marker sits at the start or end, and styles the marker
 * with a separate text appearance.
 */
package com.opera.max.web;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import com.opera.max.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LocaleUtils {
	
	/**
	 * Package-private so both receivers can replace it. If no receiver has set it, the first
	 * formatTimeWithMarker call fills it.
	 */
	static DateFormat timeFormat;
	
    private static LocaleUtils instance = null;

    public static synchronized LocaleUtils getInstance() {
        if (instance == null) {
            instance = new LocaleUtils();
        }
                
        return instance;
    }
    
    /**
     * Returns null rather than creating the instance, so receivers can skip work while nothing has
     * requested LocaleUtils.
     */
    public static synchronized LocaleUtils peekInstance() {
        return instance;
    }

    public final LocaleRefresher refresher = new LocaleRefresher();
    
    private LocaleUtils() {
    }

    /**
     * Formats the time and puts the AM/PM marker on its own line, styled with a separate text appearance.
     */
    public static SpannableString formatTimeWithMarker(Context context, long timestamp) {
        Date time = new Date(timestamp);
        // The "a" pattern gives only the locale's AM/PM text for this time, which is then searched
        // for inside the full time string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a", Locale.getDefault());
        String dayHalfLabel = simpleDateFormat.format(time).trim();
        if (timeFormat == null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        }
        String timeStr = timeFormat.format(time).trim();
        // Negative when the time format contains no such marker, as with a 24-hour format; the
        // plain text is then returned without a span.
        int markerPos = timeStr.indexOf(dayHalfLabel);
        SpannableString timeText;

        if (markerPos < 0) {
            timeText = new SpannableString(timeStr);
        }
        else {
            String markerText = timeStr.substring(markerPos, dayHalfLabel.length() + markerPos);
            // Marker first: "PM 3:45" has markerPos 0 and becomes "PM\n3:45". Marker last: "3:45
            // PM" becomes "3:45\nPM". Any other position leaves the text unchanged.
            if (markerPos == 0) {
                timeStr = timeStr.substring(dayHalfLabel.length()).trim();
                timeStr = markerText + '\n' + timeStr;
            } else if ((markerPos + dayHalfLabel.length()) == timeStr.length()) {
                timeStr = timeStr.substring(0, markerPos).trim();
                timeStr = timeStr + '\n' + markerText;
            }

            timeText = new SpannableString(timeStr);
            // The span reuses markerPos in the rebuilt text. In "3:45 PM" → "3:45\nPM" the newline
            // takes the space's place, so the marker stays at index 5.
            timeText.setSpan(new TextAppearanceSpan(context, R.style.BoostTextAppearance_TimeMarker),
                             markerPos,
                             markerPos + markerText.length(),
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return timeText;
    }
    
}
