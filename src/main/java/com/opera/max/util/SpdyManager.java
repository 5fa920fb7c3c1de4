package com.opera.max.util;

import com.opera.max.BoostApplication;
import com.opera.max.vpn.BoostProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared pieces of the SPDY client that talks to the saving server (TurboClient): the request
 * and response types, the session parameters (which server to reach), and the register of server
 * hosts for which a session was accepted, with the address each resolved to.
 */
public final class SpdyManager {
    private static SpdyManager instance;

    /** server host -> accepted host and its registration count */
    private final Map<String, Registration> registrations = new HashMap<String, Registration>();

    public enum RequestMethod {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD
    }

    /**
     * A request on a session. Headers are set first, then it is sent, with or without a body, and
     * the response is waited for.
     */
    public abstract static class SpdyRequest {
        public abstract SpdyRequest setHeader(String name, String value);

        public abstract SpdyRequest send(RequestMethod method) throws IOException;

        /** Sends the headers and returns the body stream; closing it ends the request. */
        public abstract OutputStream sendWithBody(RequestMethod method) throws IOException;

        public abstract SpdyResponse getResponse() throws IOException;
    }

    public abstract static class SpdyResponse {
        public abstract int getStatusCode() throws IOException;

        /** The header's value, or null; names are matched without regard to case. */
        public abstract String getHeader(String name);

        public abstract InputStream getInputStream();

        /** The parameters of the session the response came on. */
        public abstract SpdySessionParams getParams();
    }

    /**
     * The server a session connects to.
     */
    public static final class ProxyConfig {
        public final TunnelConfig server;

        ProxyConfig(TunnelConfig server) {
            this.server = server;
        }

        /** The saving server BoostProperties names. */
        static ProxyConfig current() {
            BoostProperties properties = BoostProperties.getInstance();
            if (properties == null) {
                BoostProperties.initialize(BoostApplication.getAppContext());
                properties = BoostProperties.getInstance();
            }
            return new ProxyConfig(properties.server.toSocketAddress());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ProxyConfig && server.equals(((ProxyConfig) o).server);
        }

        @Override
        public int hashCode() {
            return server.hashCode();
        }
    }

    /**
     * What a session is made with. A session keeps the parameters it was asked with and a derived
     * copy of the proxy config it actually connected with; a new request reuses the session only
     * while fresh parameters still match the derived copy.
     */
    public static final class SpdySessionParams {
        public volatile ProxyConfig proxyConfig;

        public SpdySessionParams() {
            this(ProxyConfig.current());
        }

        private SpdySessionParams(ProxyConfig proxyConfig) {
            this.proxyConfig = proxyConfig;
        }

        /** A copy fixed to the proxy config in use now. */
        public SpdySessionParams derive() {
            return new SpdySessionParams(proxyConfig);
        }

        public boolean matches(SpdySessionParams other) {
            return other != null && proxyConfig.equals(other.proxyConfig);
        }

        /** Where the session's socket connects. */
        public TunnelConfig getTunnel() {
            return proxyConfig.server;
        }

        /** The server the requests are addressed to; the host header names it. */
        public TunnelConfig getServer() {
            return proxyConfig.server;
        }

        /**
         * Picks another proxy config after a connection error, when one is known. Returns whether
         * it changed; only one server is configured, so a change happens only when the configured
         * server itself changed since these parameters were made.
         */
        public boolean reconfigureOnError(Throwable error) {
            ProxyConfig fresh = ProxyConfig.current();
            if (fresh.equals(proxyConfig)) {
                return false;
            }
            proxyConfig = fresh;
            return true;
        }

        /** Goes back to the configured server. */
        public void resetProxyConfig() {
            proxyConfig = ProxyConfig.current();
        }
    }

    private static final class Registration {
        final String host;
        int count;

        Registration(String host) {
            this.host = host;
        }
    }

    public static synchronized SpdyManager getInstance() {
        if (instance == null) {
            instance = new SpdyManager();
        }
        return instance;
    }

    private SpdyManager() {
    }

    /**
     * The address the host name resolves to, as text; the name itself when it does not resolve
     * (the connect then fails with the resolver's error).
     */
    public String resolveHost(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException | SecurityException e) {
            return host;
        }
    }

    /**
     * Records that a session to the server was accepted under the host. A server can be
     * registered by several sessions at once, all under the same host; another host, or an empty
     * one, is refused.
     *
     * @param flags reserved, 0
     */
    public synchronized boolean registerHost(String server, String host, int flags) {
        if (server == null || host == null || host.isEmpty()) {
            return false;
        }
        Registration registration = registrations.get(server);
        if (registration == null) {
            registration = new Registration(host);
            registrations.put(server, registration);
        } else if (!registration.host.equals(host)) {
            return false;
        }
        registration.count++;
        return true;
    }

    /** Undoes one registerHost of the server. */
    public synchronized void releaseHost(String server, int flags) {
        Registration registration = registrations.get(server);
        if (registration != null && --registration.count <= 0) {
            registrations.remove(server);
        }
    }
}
