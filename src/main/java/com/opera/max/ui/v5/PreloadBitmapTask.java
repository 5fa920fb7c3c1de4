/*
 * Warms the shared icon cache for indexes nextIndex up to but not including endIndex of
 * SavePredictAppScanView.sAppIds, stopping at the array length, and enables bitmap filtering on
 * each icon.
 */
package com.opera.max.ui.v5;

import java.util.concurrent.Callable;

final class PreloadBitmapTask implements Callable<Object> {
	private int nextIndex;
	private final int endIndex;

	@Override
	public final Object call() {
		while (nextIndex < endIndex && nextIndex < SavePredictAppScanView.sAppIds.length) {
			AppScanFragment.getIconCache()
					.getIcon(SavePredictAppScanView.sAppIds[nextIndex], true)
					.setFilterBitmap(true);
			nextIndex++;
		}
		return null;
	}

	public PreloadBitmapTask(int nextIndex, int endIndex) {
		this.nextIndex = nextIndex;
		this.endIndex = endIndex;
	}
}
