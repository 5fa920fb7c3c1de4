package com.opera.max.ui.v5.theme;

/**
 * Posted on the app event bus by ThemeManager whenever the current theme changes. Themed views
 * handle it in onEventMainThread and repaint with the new colours.
 */
public final class ThemeChangedEvent {
    public final BgColorType bgColorType;

    public ThemeChangedEvent(BgColorType bgColorType) {
        this.bgColorType = bgColorType;
    }
}
