package com.opera.max.ui.v5;

import java.util.concurrent.Callable;

/**
 * One worker of SavePredictAppScanView's icon preload: it loads icons until none are left to
 * claim.
 */
final class IconLoadTask implements Callable<Void> {
    @Override
    public Void call() {
        SavePredictAppScanView.getRoundDrawables();
        return null;
    }
}
