package com.opera.max.core.sdk;

/**
 * One app's traffic over a period as the traffic service reports it: bytes received and sent
 * over the network and bytes the saving spared. The traffic store keeps no split by direction,
 * so all used bytes are counted as received.
 */
public final class PackageQueryState {
    public int uid;
    public long received;
    public long sent;
    public long saved;
}
