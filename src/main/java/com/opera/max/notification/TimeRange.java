/*
 * Two-value range selector: today or week.
 */
package com.opera.max.notification;

enum TimeRange {
    TODAY,
    WEEK;
}
