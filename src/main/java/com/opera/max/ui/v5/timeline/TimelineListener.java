package com.opera.max.ui.v5.timeline;

/**
 * Told when the totals of the groups a timeline shows have changed; the timeline holds them.
 */
public interface TimelineListener {
    void onGroupTotalChanged();
}
