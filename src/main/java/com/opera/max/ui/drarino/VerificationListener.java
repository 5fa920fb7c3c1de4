package com.opera.max.ui.drarino;

/**
 * Set on a {@link DrarinoVerificationPage} by the screen that shows it, to hear of its results.
 */
public interface VerificationListener {
}
