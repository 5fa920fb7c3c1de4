package com.opera.max.statistics;

/**
 * A statistics event about a card or guide: what it concerns and what the user did with it.
 */
public class StatsEvent {

    /** What the event concerns. */
    public enum Type {
        AD,
        AD_BLOCK_UPGRADE,
        AUTOSTART_GUIDE,
        BLOCK_STEALTHY_APPS,
        BOOST_AD_BLOCK_APPS,
        BOOST_SAVING,
    }

    /** What happened. */
    public enum Action {
        DISPLAY,
        POSITIVE_CLICK,
    }

    /** A feature whose switch was turned on or off, or a step of the sale screen. */
    public enum EventType {
        NOTIFICATION_BAR,
        LOCKSCREEN_NOTIFY,
        HINT_BG_BIG_USAGE,
        SHOWOFF_SAVING,
        SHOWOFF_ADBLOCK,
        GET_TRAFFIC_DATA_PACKAGE,
        ENTER_TRAFFIC_RECHARGE_PAGE,
    }

    private final Type type;
    private final Action action;
    private EventType eventType;
    private boolean enabled;
    private String detail;

    public StatsEvent(Type type, Action action) {
        this.type = type;
        this.action = action;
    }

    public StatsEvent(EventType eventType, boolean enabled) {
        this((Type) null, null);
        this.eventType = eventType;
        this.enabled = enabled;
    }

    /** An event of the sale screen, with its detail (e.g. the phone number), "" for none. */
    public StatsEvent(String detail, EventType eventType) {
        this((Type) null, null);
        this.eventType = eventType;
        this.detail = detail;
    }

    @Override
    public String toString() {
        if (detail != null) {
            return eventType + " " + detail;
        }
        if (eventType != null) {
            return eventType + (enabled ? " ON" : " OFF");
        }
        return type + " " + action;
    }
}
