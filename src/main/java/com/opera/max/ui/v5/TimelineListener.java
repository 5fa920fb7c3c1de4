package com.opera.max.ui.v5;

import com.opera.max.core.util.TimeSpan;

/**
 * Told the span a TimelineFragment currently shows, with its saved and total bytes.
 */
public interface TimelineListener {
    void onSpanChanged(TimeSpan timeSpan, long savedBytes, long totalBytes);
}
