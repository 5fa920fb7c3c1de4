package com.opera.max;

/**
 * The accounts server's answer to a {@link VerificationRequest}: whether it accepted the number.
 */
public final class VerificationResult {
    public final boolean success;

    VerificationResult(boolean success) {
        this.success = success;
    }
}
