package com.opera.max.statistics;

/**
 * A statistics event: a menu item was chosen, and from which menu.
 */
public class MenuStatsEvent {
    public enum MenuItemId {
        ad_block, traffic_query, wifi_protect, app_management, upgrade, user_feedback, bg_protection,
        share, setting
    }

    public enum Source {
        side_bar
    }

    private final MenuItemId item;
    private final Source source;

    public MenuStatsEvent(MenuItemId item, Source source) {
        this.item = item;
        this.source = source;
    }

    @Override
    public String toString() {
        return "menu/" + source + "/" + item;
    }
}
