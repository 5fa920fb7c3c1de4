package com.opera.max;

/**
 * Hears how a {@link VerificationRequest} ended.
 */
public interface VerificationCallback {
    /**
     * Called on the main thread; result is null when no answer came.
     */
    void onVerificationResult(VerificationResult result);
}
