package com.opera.max.statistics;

/**
 * A statistics event about the VPN's connection: that it was disconnected and by whom. Also
 * names the entry points from which the user reaches the connection screens.
 */
public class DisconnectEvent {
    public enum EventType {
        DISCONNECT
    }

    public enum DisconnectReason {
        /** The app closed the tunnel itself. */
        DISCONNECT_BY_MYSELF,
        /** The system or another app closed it. */
        DISCONNECT_BY_OTHER
    }

    /** Where the user came from to connect. */
    public enum DrawerEntry {
        BOOST_MOBILE,
        BOOST_ADBLOCK,
        BOOST_PROTECT_WIFI,
        BOOST_GUIDE_PAGE,
        APP_MGR_CARD,
        DRAWER_MENU
    }

    private final EventType type;
    private final DisconnectReason reason;

    public DisconnectEvent(EventType type, DisconnectReason reason) {
        this.type = type;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return type + "/" + reason;
    }
}
