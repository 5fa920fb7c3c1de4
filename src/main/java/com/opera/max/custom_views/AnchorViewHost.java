package com.opera.max.custom_views;

import android.view.View;

/**
 * A view that holds a child other views are placed against.
 */
public interface AnchorViewHost {
    /** The child to place against, or null while it is not there yet. */
    View getAnchorView();
}
