package com.opera.max.custom_views;

/**
 * Picks a ProgressRing's colours for the progress shown, in percent (above 100 for overuse).
 */
public interface ProgressColorProvider {
    int getProgressColor(int percent);

    int getBackgroundColor(int percent);
}
