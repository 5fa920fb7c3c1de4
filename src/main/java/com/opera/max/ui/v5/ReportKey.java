/*
 * Enumerates three report keys: APP_ID, DAILY and SPAN_START.
 */
package com.opera.max.ui.v5;

enum ReportKey {
	APP_ID, DAILY, SPAN_START
}
