package com.opera.max.ui.v5;

/**
 * Lets the owner of a MultiStatusSwitch decide which status a click moves to, and hear of the
 * status the switch then shows.
 */
public interface SwitchStatusInterop {

    /**
     * The status to move to from the current one (-1 before any status is shown). An index
     * outside the switch's statuses makes the switch step to the next status in order.
     */
    int getNextStatus(int currentStatus);

    /**
     * Called after a click has changed the status.
     */
    void onStatusChanged(MultiStatusSwitch view, int status);
}
