package com.opera.max.ui.v5.drawer;

/**
 * Told how far a SlidingDrawer is pulled and when it has opened fully.
 */
public interface DrawerListener {
    /**
     * Called while the drawer moves, with the offset from 0 (closed) to 1 (open).
     */
    void onDrawerSlide(float slideOffset);

    /**
     * Called once the drawer has settled fully open.
     */
    void onDrawerOpened();
}
