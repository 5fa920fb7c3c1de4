/*
 * Immutable value for a tunnel endpoint, compared by host, port and TLS flag, so it can key maps
 * and be matched against a freshly built config.
 */
package com.opera.max.util;

/**
 * Where a tunnel to the saving server connects: host, port and whether the connection is wrapped
 * in TLS.
 */
public final class TunnelConfig {
    private final String host;
    private final int port;
    private final boolean secure;

    private TunnelConfig(String host, int port, boolean secure) {
        this.host = host;
        this.port = port;
        this.secure = secure;
    }

    public static TunnelConfig create(String host, int port, boolean secure) {
        return new TunnelConfig(host, port, secure);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TunnelConfig)) {
            return false;
        }
        TunnelConfig other = (TunnelConfig) o;
        // Two null hosts count as equal here instead of throwing.
        return port == other.port && secure == other.secure
                && (host == null ? other.host == null : host.equals(other.host));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. For example, a null host, port 443 and TLS give 0
        // + 886 + 1 = 887.
        return (host != null ? host.hashCode() : 0) * 31 + port * 2 + (secure ? 1 : 0);
    }

    @Override
    public String toString() {
        return host + ":" + port + (secure ? " (tls)" : "");
    }
}
