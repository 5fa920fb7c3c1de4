package com.opera.max.ui.v2;

/**
 * What happens to a screen or preference that shows live state: it is shown, hidden, or removed
 * for good. Lets such views start and stop following the state.
 */
public final class PreferenceVisibility {
    private PreferenceVisibility() {
    }

    /** A fragment that follows its screen being shown, hidden or removed. */
    public interface Listener {
        void onVisibilityChanged(VisibilityEvent event);
    }

    public enum VisibilityEvent {
        SHOW,
        HIDE,
        REMOVE
    }
}
