/*
 * Callback receiving scan progress in percent and the end of the scan.
 */
package com.opera.max.ui.v5;

public interface ScanListener {
	void onScanFinished();

	void onProgress(int progress);
}
