/*
 * A zero-length timeline entry marking the connection state at one moment; a null state is stored
 * as NO_CONNECTION, so getConnection never returns null.
 */
package com.opera.max.ui.v5.timeline;

public final class ConnectionTimelineItem extends TimelineItem {
    private final ConnectionState connection;

    public ConnectionTimelineItem(long time, ConnectionState con) {
        super(ItemType.CONNECTION_STATUS, time, time);
        connection = con == null ? ConnectionState.NO_CONNECTION : con;
    }

    public final ConnectionState getConnection() {
        return connection;
    }
}
