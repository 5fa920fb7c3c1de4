/*
 * The two display phases of AppScanFragment: scan animation running, or results shown.
 */
package com.opera.max.ui.v5;

enum ScanState {
	SCANNING,
	SCAN_FINISHED
}
