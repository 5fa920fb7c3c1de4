/*
 * Keeps one multiplexed proxy connection per process, speaks a SPDY-style protocol over it through
 * a native parser, and offers it as HTTP-like requests plus a push channel for sync data.
 * makeRequest asks the singleton for a ready Session, creating one when none exists or when the
 * carrier codes, hello extras or session params no longer match, and callers block until the
 * handshake ends. Each Session runs its own read thread and a control HandlerThread that drives
 * connect, idle and kill timers and watches network changes. Parsed frames come back through
 * MiniSpdySession callbacks, which complete SessionRequest semaphores or feed ResponseBody chunk
 * queues, while data-channel frames are posted to PushHandler. Sessions leaving the current slot
 * still alive are kept in a stale set and killed on the next obtainSession.
 */
package com.opera.max.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.vpn.VpnController;
import com.opera.max.ui.v2.NotificationModes;
import com.opera.max.ui.v2.PromoEligibility;
import com.opera.max.vpn.BoostProperties;
import com.opera.max.web.BgDataRestrictionManager;
import com.opera.max.web.ConnectionTypeMonitor;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.web.OnboardingState;
import com.opera.max.web.PushHandler;
import com.opera.max.web.TrafficRecorder;
import com.opera.max.web.VpnConnectionController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class TurboClient {
    /**
     * Created lazily by getInstance. The session bookkeeping methods synchronize on this object,
     * and trackStaleSession and killStaleSessions are only called from inside them.
     */
    private static TurboClient instance;
    /**
     * The session new requests go to. It is null until obtainSession creates one, and it is
     * cleared when the session is released, removed, dropped or times out while connecting.
     */
    private Session currentSession;
    /**
     * Sessions taken out of the current slot while not yet closed or killed. obtainSession kills
     * them and clears the set before it reuses or creates a session. The set is raw and is cast to
     * Set<Session> where iterated.
     */
    private final Set staleSessions = new HashSet<>();
    /**
     * TLS context that trusts only the bundled certificate, or null when setup failed. In that
     * case createSocket refuses TLS connections with a GeneralSecurityException.
     */
    private final SSLContext sslContext;

    private TurboClient() {
        SSLContext context;
        // A setup failure is logged rather than thrown, so the singleton still works for
        // connections without TLS.
        try {
            context = SSLContext.getInstance("TLS");
            context.init(null, createTrustManagerFactory().getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            Logger.error("TurboClient", "Could not set up ssl context:", e);
            context = null;
        }
        sslContext = context;
    }

    /**
     * Turns a failed precondition into an IOException, so callers see protocol-state mistakes as
     * ordinary I/O failures, for example getResponse called before send.
     */
    private static void checkState(boolean condition, String message) throws IOException {
        if (!condition) {
            throw new IOException(message);
        }
    }

    /**
     * A timeout of zero or below blocks without limit, and a positive timeout gives up after that
     * many milliseconds. Both a timeout and an interrupt become an IOException, so getResponse and
     * ResponseBody.fill have a single failure type to handle.
     */
    private static void acquireSemaphore(Semaphore semaphore, long timeout) throws IOException {
        try {
            if (timeout > 0L) {
                if (!semaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
                    throw new IOException("acquire semaphore timeout");
                }
            } else {
                semaphore.acquire();
            }
        } catch (InterruptedException e) {
            throw new IOException("acquire semaphore was interrupted");
        }
    }

    /**
     * Synchronized so that concurrent first callers cannot build two instances with separate
     * session state.
     */
    public static synchronized TurboClient getInstance() {
        if (instance == null) {
            instance = new TurboClient();
        }
        return instance;
    }

    // Trusts only the bundled Turbo CA certificate.
    private static TrustManagerFactory createTrustManagerFactory() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        Certificate certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream("-----BEGIN CERTIFICATE-----\nMIIDkDCCAngCCQDCjQXPn8LQxDANBgkqhkiG9w0BAQsFADCBiTELMAkGA1UEBhMC\nQ04xEDAOBgNVBAgMB0JlaUppbmcxCzAJBgNVBAcMAkJKMQ8wDQYDVQQKDAZPdXBl\nbmcxFjAUBgNVBAsMDUxpdSBMaWFuZyBCYW8xEDAOBgNVBAMMB3NoaWhhb2YxIDAe\nBgkqhkiG9w0BCQEWEXNoaWhhb2ZAb3BlcmEuY29tMB4XDTE2MDYyMDA4MDc1OFoX\nDTI2MDYxODA4MDc1OFowgYkxCzAJBgNVBAYTAkNOMRAwDgYDVQQIDAdCZWlKaW5n\nMQswCQYDVQQHDAJCSjEPMA0GA1UECgwGT3VwZW5nMRYwFAYDVQQLDA1MaXUgTGlh\nbmcgQmFvMRAwDgYDVQQDDAdzaGloYW9mMSAwHgYJKoZIhvcNAQkBFhFzaGloYW9m\nQG9wZXJhLmNvbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALosXot4\nnBCnrrS7SgEa+BErO3COUmJrp7IwO871HADX2x/PLgcnD944QOXlhCVx1skjUlX2\nd7QHpyloIhASlzdkRjL4g+miSGJeGL04Wtg9shoH55yj9h4H5L1DXLEMjFNlikum\nhuRTdP52rFOav9zZ8YCAT47lNZ+QAnIuoxShIcorKyUvYiexOYVuZ528RHwGWuKx\nOaTDzT7nW7R1Sab8+jdCsH23HnZfl8nMan9zRDAwMaUN34RjRfSv2+fv2/hqU+3v\nDzgvrBgYR0RNnJxJgvKlQBgeaIExjF9TBQjaTXxy4V3ZTss7uJC1BfhjjiJwFLGy\nb+cN+kKWiBy3TXcCAwEAATANBgkqhkiG9w0BAQsFAAOCAQEAHTYYKd1amCkez7+H\nMdMvwDiF34LCqgVGwEAc0HCep9WRk3M+8aCwwegmYH6YPmYoKZgbaz48DMSOmnd1\n40XmHTlHKl7nkZhg8ukIiu0yW5ZUHCcwUWfBwhbVYS2uwixe1uwegFF0A4Z1UtUw\nfNqTfImg/Ym2EFLpQ2hWFejHHWqPVuF9u/BvdftCo5UNp9PSDo2sKthOkr9JYX03\no137L+zxgVkVePLphyh2EiRuN0de+3gNBClwgy4oYN3Ym8mcK/XFG68Oh1KhXp4/\nfkjjihvgMu9PBXkcGCiVazci5RPRazEq3DFPOmTTHfWxydryqpwKTbh8Qg3ZPXT8\nGkaIUA==\n-----END CERTIFICATE-----"
                .getBytes()));
        // load(null) yields an empty key store, so the single entry added below is the only trust
        // anchor. The IOException that load can declare is wrapped to fit this method's signature.
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            keyStore.setCertificateEntry("TURBO_CA", certificate);
            factory.init(keyStore);
            return factory;
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Blocks in getReadySession until the session's handshake succeeds or fails, then returns an
     * unsent request bound to a fresh stream id. The scheme, host and url pseudo-headers are
     * filled in here, and the caller adds other headers before calling send or sendWithBody. An
     * IOException is logged and rethrown unchanged.
     */
    public SpdyManager.SpdyRequest makeRequest(String url, long timeout) throws IOException {
        Logger.debug("TurboClient", "makeRequest: ", url);
        try {
            Session session = getReadySession();
            SessionRequest request = new SessionRequest(new Semaphore(0), timeout, session, session.nextStreamId());
            request.headers.put("scheme", "http");
            request.headers.put("host", session.params.getServer().getHost());
            request.headers.put("url", url);
            return request;
        } catch (IOException e) {
            Logger.error("TurboClient", "IOException in makeRequest: ", e, " cause: ", e.getCause());
            throw e;
        }
    }

    /**
     * Entry point for channel data that arrives outside a session. LAST ends a channel list and is
     * ignored. For any other id the checksum is stored through DCChannelState.update before the
     * message goes to PushHandler.
     */
    public static void notifyPush(DCChannelId id, int checksum, byte[] data) {
        Logger.debug("TurboClient", "notifyPush(): id=", id, ", checksum=", Integer.valueOf(checksum), ", data=", data, ", length=",
                Integer.valueOf(data != null ? data.length : 0));
        if (id != DCChannelId.LAST) {
            DCChannelState state = DCChannelState.update(id, checksum);
            dispatchMessage(new ChannelMessage(state, data));
        }
    }

    /**
     * Posts to the ThreadUtils handler, so PushHandler runs on that handler's thread rather than
     * on a session read thread or the caller's thread.
     */
    private static void dispatchMessage(final ChannelMessage message) {
        ThreadUtils.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                PushHandler.handleMessage(message);
            }
        });
    }

    /**
     * Runs from a session's idle timer. A session that is no longer current is killed at once. The
     * current one is killed only after its idle deadline, and only then is the current slot
     * cleared.
     */
    private synchronized void releaseSession(Session session) {
        boolean current = currentSession == session;
        if (session.releaseIfIdle(current) && current) {
            currentSession = null;
        }
    }

    /**
     * Runs from the connect-check timer. When checkConnectTimeout has just killed the session and
     * it is still current, the slot is cleared so that the next obtainSession builds a new
     * session.
     */
    private synchronized void removeIfCurrent(Session session) {
        if (session.checkConnectTimeout() && currentSession == session) {
            currentSession = null;
        }
    }

    /**
     * closed is true when the caller knows the session is finished. Such sessions, and ones
     * already killed, are dropped from the stale set; others are kept so killStaleSessions can
     * finish them later.
     */
    private void trackStaleSession(Session session, boolean closed) {
        if (!closed && !session.killed) {
            staleSessions.add(session);
        } else {
            staleSessions.remove(session);
        }
    }

    /**
     * Kills every tracked session not already killed and empties the set. It runs at the start of
     * obtainSession, so old connections do not linger beside the new one.
     */
    private void killStaleSessions() {
        for (Session session : (Set<Session>) staleSessions) {
            if (!session.killed) {
                session.kill();
            }
        }
        staleSessions.clear();
    }

    /**
     * Detaches the current session and asks its control thread to kill it with no delay. If it is
     * not yet killed, it is also tracked as stale, so obtainSession kills it should the timer not
     * have run yet.
     */
    public synchronized void dropCurrentSession() {
        if (currentSession != null) {
            trackStaleSession(currentSession, currentSession.killed);
            currentSession.scheduleKill(0L);
            currentSession = null;
        }
    }

    /**
     * Used by the VPN and network listeners, the kill timer and cleanup. closed=true removes the
     * session from the stale set; otherwise it stays tracked as stale.
     */
    private synchronized void removeSession(Session session, boolean closed) {
        trackStaleSession(session, closed);
        if (session == currentSession) {
            currentSession = null;
        }
    }

    /**
     * Reuse needs two things: the hello snapshot still matches the current carrier codes and
     * extras, and freshly built params match the ones the session derived. Reuse restarts the idle
     * countdown if the session was idle. Otherwise the old session is killed, and a new Session
     * starts connecting on its own thread before this returns.
     */
    private synchronized Session obtainSession() throws IOException {
        killStaleSessions();
        SpdyManager.SpdySessionParams params = new SpdyManager.SpdySessionParams();
        if (currentSession != null) {
            if (currentSession.helloProperties.isValid() && params.matches(currentSession.derivedParams)) {
                currentSession.extendIdle();
                return currentSession;
            }
            currentSession.kill();
            currentSession = null;
        }
        currentSession = new Session(params);
        return currentSession;
    }

    /**
     * If the session is already ready, waitForReady returns at once. An interrupt, a recorded
     * error, or waking with neither ready nor an error each become an IOException, so a returned
     * session has passed handleHost.
     */
    private Session getReadySession() throws IOException {
        Session session = obtainSession();
        try {
            session.waitForReady();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (session.error != null) {
            throw new IOException(session.error);
        }
        if (!session.ready) {
            throw new IOException("Could not make a session for an unknown reason");
        }
        return session;
    }

    private static NetworkInfo currentNetworkInfo() {
        return NetworkMonitor.getInstance(BoostApplication.getAppContext()).getActiveNetworkInfo();
    }

    /**
     * -1 stands for no active network. createSocket refuses to connect with it, and shouldRetry
     * then stops without retrying.
     */
    private static int getNetworkType(NetworkInfo info) {
        return info != null ? info.getType() : -1;
    }

    private static int currentNetworkType() {
        return getNetworkType(currentNetworkInfo());
    }

    /**
     * Reports the same code that sessions send to the server; for example, a Wi-Fi network gives
     * 2.
     */
    public static int currentConnectionType() {
        return connectionTypeOf(currentNetworkInfo());
    }

    // Network types: 0 mobile, 1 Wi-Fi, 9 Ethernet.
    private static int connectionTypeOf(NetworkInfo info) {
        // Protocol codes are 0 for no or unknown network, 1 for Ethernet and 2 for Wi-Fi. A mobile
        // network gives 3 on 2G, 4 on 3G and 5 on any other generation reported by
        // ConnectionTypeMonitor. For example, a mobile network the monitor classifies as 3G gives
        // 4.
        int type = 0;
        if (info != null) {
            switch (info.getType()) {
                case 0:
                    {
                        ConnectionTypeMonitor.ConnectionType mobileType = ConnectionTypeMonitor.getInstance(BoostApplication.getAppContext()).getConnectionType();
                        switch (mobileType) {
                            case NETWORK_TYPE_2G:
                                type = 3;
                                break;
                            case NETWORK_TYPE_3G:
                                type = 4;
                                break;
                            default:
                                type = 5;
                                break;
                        }
                        break;
                    }
                case 1:
                    type = 2;
                    break;
                case 9:
                    type = 1;
                    break;
                default:
                    break;
            }
        }
        return type;
    }

    /**
     * One proxy connection. This thread connects, handshakes and reads frames until the socket
     * closes or the session is killed, retrying failed handshakes, while a separate control thread
     * owns the timers. Parser access and writes happen under the Session monitor. readyLock,
     * connectLock, idleLock and socketLock separately guard readiness, the connect deadline, the
     * idle deadline and the socket.
     */
    private static class Session extends Thread implements MiniSpdySession {
        /**
         * Looper thread for timers and listener callbacks, so network checks and timer work never
         * run on the read thread.
         */
        private class ControlThread extends HandlerThread {
            /**
             * Set by the Session constructor from getLooper before any timer or listener uses it.
             * It is volatile because other threads read it.
             */
            private volatile Looper looper;
            private final Object lock;
            /**
             * Guarded by lock. It makes setRegistered idempotent, so listeners are added and
             * removed at most once per switch.
             */
            private boolean registered;
            private LooperHandler pollTimer;
            private final NetworkListener networkListener;
            private final ConnectionTypeMonitor.ConnectionTypeListener connectionTypeListener;

            public ControlThread() {
                super("TurboCtrl");
                this.networkListener = new NetworkListener() {
                    @Override
                    public void onNetworkChanged(final NetworkInfo info) {
                        updateConnectionType();
                    }
                };
                this.connectionTypeListener = new ConnectionTypeMonitor.ConnectionTypeListener() {
                    @Override
                    public void onConnectionTypeChanged() {
                        updateConnectionType();
                    }
                };
                this.lock = new Object();
            }

            /**
             * Registering attaches both listeners on the control looper and creates a poll timer
             * that also calls updateConnectionType, calling fire() once right away. Unregistering
             * cancels the timer and removes both listeners. Calls that do not change the
             * registered state do nothing.
             */
            public void setRegistered(final boolean registered) {
                synchronized (this.lock) {
                    if (registered && !this.registered) {
                        this.registered = true;
                        final Context context = BoostApplication.getAppContext();
                        NetworkMonitor.getInstance(context).addListener(this.networkListener, this.looper);
                        ConnectionTypeMonitor.getInstance(context).addListener(this.connectionTypeListener, this.looper);
                        this.pollTimer = new LooperHandler(this.looper) {
                            @Override
                            protected void onFire() {
                                updateConnectionType();
                            }
                        };
                        this.pollTimer.fire();
                    } else if (!registered && this.registered) {
                        this.registered = false;
                        this.pollTimer.cancel();
                        this.pollTimer = null;
                        final Context context2 = BoostApplication.getAppContext();
                        ConnectionTypeMonitor.getInstance(context2).removeListener(this.connectionTypeListener);
                        NetworkMonitor.getInstance(context2).removeListener(this.networkListener);
                    }
                }
            }

            /**
             * Unregisters before quitting, so listener callbacks stop targeting a looper that is
             * ending.
             */
            public void shutdown() {
                this.setRegistered(false);
                this.quit();
            }
        }

        /**
         * Batches byte counts for protected sockets and reports them to TrafficRecorder under the
         * app's package name, one report per five-second batch instead of one per read.
         */
        private static class TrafficCounter {
            /**
             * null while nothing is waiting to be reported. A non-null value means a report is
             * already posted.
             */
            private Counts pending;
            private final Runnable reportRunnable;

            private TrafficCounter() {
                this.reportRunnable = new Runnable() {
                    @Override
                    public void run() {
                        final Counts counts = TrafficCounter.this.takePending();
                        if (counts != null) {
                            TrafficRecorder.getInstance(BoostApplication.getAppContext()).record(BoostProperties.getInstance().packageName, counts.received, counts.sent);
                        }
                    }
                };
            }

            /**
             * Swaps the batch out under the lock, so counts recorded afterwards start a new batch
             * and a new posted report.
             */
            private synchronized Counts takePending() {
                final Counts pending = this.pending;
                this.pending = null;
                return pending;
            }

            /**
             * Negative inputs count as zero, and a call that adds nothing posts nothing. Example:
             * record(100, 0) at 0 s creates the batch and posts the report for 5 s, and record(0,
             * 50) at 2 s adds to it. At 5 s the recorder gets 100 received and 50 sent, and the
             * next nonzero record starts a fresh batch.
             */
            public synchronized void record(long received, long sent) {
                received = Math.max(received, 0L);
                sent = Math.max(sent, 0L);
                if (received != 0L || sent != 0L) {
                    if (this.pending == null) {
                        this.pending = new Counts(received, sent);
                        ThreadUtils.getInstance().getHandler().postDelayed(this.reportRunnable, 5000L);
                        return;
                    }
                    this.pending.add(received, sent);
                }
            }

            private static class Counts {
                public long received;
                public long sent;

                public Counts(final long received, final long sent) {
                    this.received = received;
                    this.sent = sent;
                }

                public void add(final long received, final long sent) {
                    this.received += received;
                    this.sent += sent;
                }
            }
        }

        /**
         * Monitor for waitForReady and setError. The handshake outcome is published through error
         * and ready together.
         */
        private final Object readyLock;
        /**
         * Starts at 1 and steps by 2, giving the odd stream ids 1, 3, 5 that SPDY uses for
         * client-initiated streams.
         */
        private final AtomicInteger streamIds;
        /**
         * null with ready true after handleHost, or an error with ready false after an
         * unrecoverable failure. Both are volatile because they are also read without the lock.
         */
        public volatile Throwable error;
        public volatile boolean ready;
        /**
         * Once set, it is never cleared here. The send paths and the read loop check it and fail
         * with "SPDY session is killed".
         */
        private volatile boolean killed;
        /**
         * Maps a stream id to its SessionRequest for requests that are sent but still waiting for
         * headers. It is accessed under the Session monitor.
         */
        private final SparseArray pendingRequests;
        /**
         * Maps a stream id to its ResponseBody for responses whose data frames are still arriving.
         * Idle timing treats the session as busy while either map is non-empty.
         */
        private final SparseArray activeStreams;
        private volatile OutputStream outputStream;
        /**
         * The params the session was created with. shouldRetry may reconfigure or reset their
         * proxy config between attempts.
         */
        public final SpdyManager.SpdySessionParams params;
        /**
         * Snapshot derived at construction. obtainSession compares new params against it, and it
         * supplies the host registered with SpdyManager.
         */
        public final SpdyManager.SpdySessionParams derivedParams;
        public final HelloProperties helloProperties;
        /**
         * Chosen once per session from BoostProperties.forceRefresh. When true, the socket is
         * wrapped in TLS against the bundled certificate.
         */
        private final boolean useTls;
        /**
         * Android network type captured at each connect. A different current type later means the
         * network changed under the session.
         */
        private volatile int networkType;
        /**
         * Last code sent to the server, starting as the code seen at connect. setConnectionType
         * sends only when the new code differs.
         */
        private volatile int connectionType;
        private volatile Socket socket;
        private final int bufferSize = 1024;
        /**
         * Limit for the TCP connect alone. The 60-second connect deadline covers both the connect
         * and the handshake.
         */
        private final long connectTimeout = 10000L;
        /**
         * Elapsed-realtime deadline for the handshake, or 0 when no connect timeout is armed. It
         * is guarded by connectLock.
         */
        private long connectDeadline;
        private final Object socketLock;
        private final Object connectLock;
        private final Object idleLock;
        /**
         * VPN running state sampled when the socket was created. handleHost and shouldRetry
         * compare against it to detect a VPN change during connect.
         */
        private boolean vpnStateAtConnect;
        /**
         * Result of VpnController.protect for the current socket. Traffic is counted only when it
         * is true.
         */
        private boolean socketProtected;
        private volatile TrafficCounter traffic;
        private final ControlThread controlThread;
        /**
         * Elapsed-realtime moment after which an idle session may be released. It is 0 while
         * requests or streams are active or the idle timer is stopped.
         */
        private volatile long idleDeadline;
        private final LooperHandler connectCheckTimer;
        private final LooperHandler idleTimer;
        private final LooperHandler killTimer;
        /**
         * Channels reported with their stored checksums right after each hello.
         */
        private static final DCChannelId[] SYNC_CHANNELS;
        private final VpnController.VpnListener vpnListener;
        private final MiniSpdyParser parser;

        static {
            SYNC_CHANNELS = new DCChannelId[] { DCChannelId.TRAFFIC_ROUTING_SYNC, DCChannelId.ACTIVE_PASSES_SYNC, DCChannelId.HTTP_PING };
        }

        /**
         * Starts the control thread first because the timers need its looper, and starts the read
         * thread last so run never sees unset timers. getLooper waits for the looper and returns
         * null only if the thread is no longer alive, which fails construction.
         */
        public Session(final SpdyManager.SpdySessionParams params) throws IOException {
            this.streamIds = new AtomicInteger(1);
            this.readyLock = new Object();
            this.pendingRequests = new SparseArray();
            this.activeStreams = new SparseArray();
            this.socketLock = new Object();
            this.connectLock = new Object();
            this.idleLock = new Object();
            this.controlThread = new ControlThread();
            // Any VPN state change moves the session out of the current slot. If it is not killed,
            // it is tracked as stale, so the next request gets a new session.
            this.vpnListener = new VpnController.VpnListener() {
                @Override
                public void onStateChanged(final boolean running) {
                    getInstance().removeSession(Session.this, killed);
                }
            };
            this.parser = new MiniSpdyParser(this);
            this.params = params;
            this.derivedParams = this.params.derive();
            this.helloProperties = new HelloProperties();
            this.useTls = BoostProperties.getInstance().forceRefresh;
            this.controlThread.start();
            final Looper looper = this.controlThread.getLooper();
            if (looper == null) {
                throw new IOException("Control thread looper is null");
            } else {
                this.controlThread.looper = looper;
                // Fires every 15 s while connecting; see checkConnectTimeout.
                this.connectCheckTimer = new LooperHandler(looper) {
                    @Override
                    protected void onFire() {
                        getInstance().removeIfCurrent(Session.this);
                    }
                };
                // Fires while the session is idle; see releaseIfIdle.
                this.idleTimer = new LooperHandler(looper) {
                    @Override
                    protected void onFire() {
                        getInstance().releaseSession(Session.this);
                    }
                };
                // Used by scheduleKill for delayed kills, for example 30 s after a network change,
                // or 0 for dropCurrentSession.
                this.killTimer = new LooperHandler(looper) {
                    @Override
                    protected void onFire() {
                        getInstance().removeSession(Session.this, true);
                        kill();
                    }
                };
                this.start();
            }
        }

        /**
         * The atomic counter keeps concurrent makeRequest calls from sharing an id.
         */
        public int nextStreamId() {
            return this.streamIds.getAndAdd(2);
        }

        /**
         * The proxy host name is resolved through SpdyManager before it is sent. The current
         * connection code and the packed extras travel with the hello properties.
         */
        private void sendHello() {
            final String host = SpdyManager.getInstance().resolveHost(this.derivedParams.proxyConfig.server.getHost());
            Logger.debug("TurboClient", "sendHello: ", this.helloProperties, " host: ", host);
            this.parser.sendHello(this.helloProperties, host, this.connectionType, this.helloProperties.getPackedExtras());
        }

        /**
         * Builds the three sync channels with their stored checksums, plus a LAST entry with
         * checksum 0 that ends the list, four entries in total.
         */
        private void sendDCChannels() {
            final DCChannelState[] array = new DCChannelState[SYNC_CHANNELS.length + 1];
            for (int i = 0; i < SYNC_CHANNELS.length; ++i) {
                array[i] = DCChannelState.get(SYNC_CHANNELS[i]);
            }
            array[SYNC_CHANNELS.length] = DCChannelState.getEmpty(DCChannelId.LAST);
            this.parser.sendDCChannels(array);
        }

        /**
         * Shared guard for the send paths, socket creation and the read loop. Once the session is
         * killed, each of them fails here with an IOException.
         */
        public void checkNotKilled() throws IOException {
            if (this.killed) {
                throw new IOException("SPDY session is killed");
            }
        }

        /**
         * Only logs; no stream state changes here.
         */
        @Override
        public void stopStream(final int streamId) {
            Logger.debug("TurboClient", "stopStream ", streamId);
        }

        /**
         * Called when the server accepts the hello. The handshake is rejected if the connect
         * timeout already fired, the VPN state changed, the network type changed since connect, or
         * the host cannot be registered, each with a SessionException. On success it starts idle
         * timing, starts watching the network, and marks the session ready, which wakes
         * getReadySession.
         */
        @Override
        public void handleHost(final String host) throws SessionException {
            Logger.debug("TurboClient", "handleHost: " + host + " => authenticated turbo2");
            if (!this.cancelConnectTimeout()) {
                throw new SessionException("timeout");
            }
            // addListener gets the opposite of the state seen at connect. A false result is
            // treated as a VPN state change that happened in between.
            if (!VpnController.getInstance().addListener(this.vpnListener, !this.vpnStateAtConnect)) {
                Logger.debug("TurboClient", "VPN running state changed while connecting to Turbo - re-connect");
                throw new SessionException("vpn state change");
            }
            if (this.networkType != TurboClient.currentNetworkType()) {
                Logger.debug("TurboClient", "Network type changed while connecting to Turbo - re-connect");
                throw new SessionException("wrong network type");
            }
            if (!SpdyManager.getInstance().registerHost(this.derivedParams.proxyConfig.server.getHost(), host, 0)) {
                throw new SessionException("could not register host");
            }
            this.startIdleTimer();
            this.controlThread.setRegistered(true);
            this.setError(null);
        }

        /**
         * Unknown channel ids and the LAST terminator are dropped. Missing data becomes an empty
         * array, so messages from this path carry no null data. The checksum is stored before
         * dispatch.
         */
        @Override
        public void handleDCChannel(final int channel, final int checksum, byte[] data) {
            final DCChannelId find = DCChannelId.find(channel);
            Logger.debug("TurboClient", "handleDCChannel ", find, " checksum=", checksum, " size=", (data == null) ? 0 : data.length, " data=", data);
            if (find == null || find == DCChannelId.LAST) {
                return;
            }
            if (data == null) {
                data = new byte[0];
            }
            dispatchMessage(new ChannelMessage(DCChannelState.update(find, checksum), data));
        }

        @Override
        public void handlePushedStream(final int streamId, final int associatedStreamId, final boolean finished, final Map headers) {
            Logger.debug("TurboClient", "handlePushedStream", streamId, headers);
        }

        /**
         * Matches headers to the waiting request by stream id. A finished stream gets a response
         * without a body. Otherwise the request's semaphore is handed to the body, so the same
         * permits go on signalling data chunks. Releasing the semaphore last wakes getResponse
         * only after the response is published.
         */
        @Override
        public void handleHeaders(final int streamId, final boolean finished, Map headers, final int dataSize) {
            if (headers == null) {
                headers = new HashMap();
            }
            // SparseArray.get returns null for unknown ids, such as a stream whose request already
            // timed out in getResponse; headers for those are ignored.
            final SessionRequest sessionRequest = (SessionRequest) this.pendingRequests.get(streamId);
            Logger.debug("TurboClient", "handleHeaders id=", streamId, " foundReq=", sessionRequest != null, " finished=", finished, " headers=", headers, " dataSize=", dataSize);
            if (sessionRequest == null) {
                return;
            }
            final SessionRequest.SessionResponse response = new SessionRequest.SessionResponse(this, streamId, headers, finished ? null : sessionRequest.semaphore, sessionRequest.timeout);
            this.pendingRequests.remove(streamId);
            sessionRequest.response = response;
            if (!finished) {
                this.activeStreams.put(streamId, response.body);
            }
            this.updateIdleTimer();
            sessionRequest.semaphore.release();
        }

        /**
         * Data for streams not in activeStreams is dropped. A finished frame removes the stream
         * first, which may start idle timing. push then queues the chunk, even an empty one, and
         * signals the reader.
         */
        @Override
        public void handleDataFrame(final int streamId, final boolean finished, byte[] data) {
            if (data == null) {
                data = new byte[0];
            }
            final SessionRequest.ResponseBody responseBody = (SessionRequest.ResponseBody) this.activeStreams.get(streamId);
            Logger.debug("TurboClient", "handleDataFrame id=", streamId, " stream=", responseBody != null, " finished=", finished, " size=", data.length);
            if (responseBody == null) {
                return;
            }
            if (finished) {
                this.activeStreams.remove(streamId);
                this.updateIdleTimer();
            }
            responseBody.push(data, finished);
        }

        /**
         * Called when getResponse gave up waiting. A request still waiting for headers is removed;
         * if headers had already arrived with a body, that body's stream is closed out instead, so
         * idle timing can resume.
         */
        public void onRequestFinished(final SessionRequest sessionRequest) {
            synchronized (this) {
                if (this.pendingRequests.get(sessionRequest.id) == sessionRequest) {
                    this.pendingRequests.remove(sessionRequest.id);
                    this.updateIdleTimer();
                } else if (sessionRequest.response != null && sessionRequest.response.body != null) {
                    this.onStreamFinished(sessionRequest.response.body);
                }
            }
        }

        /**
         * Removes the entry only if this exact body is still registered for its id, then
         * re-evaluates idle timing.
         */
        public void onStreamFinished(final SessionRequest.ResponseBody responseBody) {
            synchronized (this) {
                if (this.activeStreams.get(responseBody.id) == responseBody) {
                    this.activeStreams.remove(responseBody.id);
                    this.updateIdleTimer();
                }
            }
        }

        /**
         * Runs on the control thread from the network, connection-type and poll callbacks. A
         * changed network type retires the session: it leaves the current slot, stops listening,
         * and is killed after 30 s, which leaves in-flight streams up to that long. An unchanged
         * type only refreshes the connection code.
         */
        private void updateConnectionType() {
            final NetworkInfo currentNetworkInfo = TurboClient.currentNetworkInfo();
            if (TurboClient.getNetworkType(currentNetworkInfo) != this.networkType) {
                getInstance().removeSession(this, this.killed);
                this.controlThread.setRegistered(false);
                this.scheduleKill(30000L);
                return;
            }
            this.setConnectionType(TurboClient.connectionTypeOf(currentNetworkInfo));
        }

        /**
         * The compare-and-set happens under the Session monitor. Send failures, including a killed
         * session, are only logged.
         */
        private void setConnectionType(final int connectionType) {
            synchronized (this) {
                if (connectionType == this.connectionType) {
                    return;
                }
                this.connectionType = connectionType;
            }
            try {
                this.sendConnectionType(this.connectionType);
            } catch (Throwable t) {
                Logger.error("TurboClient", "Could not send connection type ", this.connectionType);
            }
        }

        /**
         * Registration and sending happen under one hold of the monitor. The read thread therefore
         * cannot process a reply before the request is registered, and the new stream stops idle
         * timing. finished=true marks a request without a body.
         */
        public void sendRequest(final SessionRequest sessionRequest, final boolean finished) throws IOException {
            synchronized (this) {
                this.checkNotKilled();
                this.pendingRequests.put(sessionRequest.id, sessionRequest);
                this.updateIdleTimer();
                this.parser.sendRequest(sessionRequest.id, sessionRequest.headers, finished);
                this.flushOutput();
            }
        }

        /**
         * Called by the request body stream. Data goes out immediately, one frame per write.
         */
        public void sendDataFrame(final int streamId, final boolean finished, final byte[] data) throws IOException {
            synchronized (this) {
                this.checkNotKilled();
                this.parser.sendDataFrame(streamId, finished, data);
                this.flushOutput();
            }
        }

        private void sendConnectionType(final int connectionType) throws IOException {
            synchronized (this) {
                this.checkNotKilled();
                this.parser.sendConnectionType(connectionType);
                this.flushOutput();
            }
        }

        /**
         * Closing the socket under socketLock unblocks the read thread's read and cannot
         * interleave with openConnection swapping sockets. The interrupt cuts short the
         * Thread.sleep in waitForVpnSettle.
         */
        public void kill() {
            Logger.debug("TurboClient", "Session.kill()");
            this.cancelKillTimer();
            this.killed = true;
            synchronized (this.socketLock) {
                this.closeSocket();
            }
            this.interrupt();
        }

        /**
         * Waits once, without a timeout. If woken with neither ready nor an error set,
         * getReadySession reports an unknown failure.
         */
        public void waitForReady() throws InterruptedException {
            synchronized (this.readyLock) {
                if (!this.ready && this.error == null) {
                    this.readyLock.wait();
                }
            }
        }

        /**
         * null marks success and sets ready; any error marks failure. Either way every waiting
         * getReadySession caller wakes.
         */
        private void setError(final Throwable error) {
            synchronized (this.readyLock) {
                this.error = error;
                this.ready = (error == null);
                this.readyLock.notifyAll();
            }
        }

        /**
         * Gives the connect and handshake 60 s, checked every 15 s, and arms nothing once the
         * session is killed. Example: armed at 0 s, the checks at 15, 30 and 45 s reschedule. The
         * check at 60 s finds the deadline reached and kills the session.
         */
        private void armConnectTimeout() {
            synchronized (this.connectLock) {
                if (!this.killed) {
                    this.connectDeadline = SystemClock.elapsedRealtime() + 60000L;
                    this.connectCheckTimer.schedule(15000L);
                }
            }
        }

        /**
         * Returns true only if a timeout was armed and had not fired. handleHost uses this to tell
         * a handshake completing in time from one arriving after the timeout.
         */
        private boolean cancelConnectTimeout() {
            synchronized (this.connectLock) {
                boolean b;
                if (this.connectDeadline > 0L) {
                    this.connectDeadline = 0L;
                    this.connectCheckTimer.cancel();
                    b = true;
                } else {
                    b = false;
                }
                return b;
            }
        }

        /**
         * Returns true only when this call killed the session for timing out. A deadline not yet
         * reached reschedules the next check in 15 s.
         */
        private boolean checkConnectTimeout() {
            synchronized (this.connectLock) {
                boolean b;
                if (this.connectDeadline > 0L) {
                    if (SystemClock.elapsedRealtime() >= this.connectDeadline) {
                        Logger.debug("TurboClient", "Timed out while connecting to Turbo");
                        this.connectDeadline = 0L;
                        this.connectCheckTimer.cancel();
                        this.kill();
                        b = true;
                    } else {
                        this.connectCheckTimer.schedule(15000L);
                        b = false;
                    }
                } else {
                    b = false;
                }
                return b;
            }
        }

        /**
         * Sets the idle deadline 180 s away. The first check comes after 10 s, so releaseIfIdle
         * can drop a non-current session quickly.
         */
        private void startIdleTimer() {
            synchronized (idleLock) {
                this.idleDeadline = SystemClock.elapsedRealtime() + 180000L;
                this.idleTimer.schedule(10000L);
            }
        }

        private void stopIdleTimer() {
            synchronized (idleLock) {
                this.idleTimer.cancel();
                this.idleDeadline = 0L;
            }
        }

        /**
         * Idle means no pending requests and no active streams. Idle timing starts on the change
         * to idle and stops on the change to busy, and idleDeadline > 0 doubles as "idle timer
         * running".
         */
        private void updateIdleTimer() {
            synchronized (this.idleLock) {
                final boolean b = this.pendingRequests.size() == 0 && this.activeStreams.size() == 0;
                if (b && this.idleDeadline == 0L) {
                    this.startIdleTimer();
                } else if (!b && this.idleDeadline > 0L) {
                    this.stopIdleTimer();
                }
            }
        }

        /**
         * Only a session that is already idle gets a fresh 180 s; a busy one keeps its timer
         * stopped.
         */
        public void extendIdle() {
            synchronized (this.idleLock) {
                if (this.idleDeadline > 0L) {
                    this.startIdleTimer();
                }
            }
        }

        /**
         * Returns true when it killed the session. A current session idle since 0 s is checked at
         * 10 s and then every 30 s, so the check at 190 s is the first past 180 s and kills it. A
         * non-current session is killed at its first check. Busy sessions, with idleDeadline 0,
         * are left alone.
         */
        public boolean releaseIfIdle(final boolean current) {
            boolean b2 = false;
            synchronized (this.idleLock) {
                if (this.idleDeadline > 0L) {
                    if (SystemClock.elapsedRealtime() >= this.idleDeadline || !current) {
                        this.stopIdleTimer();
                        this.kill();
                        b2 = true;
                    } else {
                        this.idleTimer.schedule(30000L);
                    }
                }
                return b2;
            }
        }

        /**
         * The delayed kill runs on the control thread, removes the session as closed, then kills
         * it. Nothing is scheduled once the session is killed.
         */
        private void scheduleKill(final long delay) {
            if (!this.killed) {
                this.killTimer.schedule(delay);
            }
        }

        private void cancelKillTimer() {
            this.killTimer.cancel();
        }

        /**
         * Drains the frames the parser has queued and writes them in one socket write, counting
         * them as sent bytes. Every caller holds the Session monitor, which keeps parser and
         * stream use in step with the read thread.
         */
        private void flushOutput() throws IOException {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            this.parser.output(byteArrayOutputStream);
            final int size = byteArrayOutputStream.size();
            if (size > 0) {
                if (this.traffic != null) {
                    this.traffic.record(0L, size);
                }
                this.outputStream.write(byteArrayOutputStream.toByteArray());
                this.outputStream.flush();
            }
        }

        /**
         * Runs on the read thread after run's loop ends. The session is removed as closed and
         * killed first, and the host is released only if handleHost registered it. Blocked
         * requests and body readers then get a permit, so they wake, find the session killed and
         * throw instead of waiting out their timeout. The native parser and control thread are
         * torn down last.
         */
        private void cleanup() {
            this.cancelConnectTimeout();
            VpnController.getInstance().removeListener(this.vpnListener);
            getInstance().removeSession(this, true);
            this.kill();
            if (this.ready) {
                SpdyManager.getInstance().releaseHost(this.derivedParams.proxyConfig.server.getHost(), 0);
            }
            synchronized (this) {
                IoUtils.closeQuietly(this.outputStream);
                this.stopIdleTimer();
                for (int i = 0; i < this.pendingRequests.size(); ++i) {
                    ((SessionRequest) this.pendingRequests.valueAt(i)).semaphore.release();
                }
                this.pendingRequests.clear();
                for (int j = 0; j < this.activeStreams.size(); ++j) {
                    ((SessionRequest.ResponseBody) this.activeStreams.valueAt(j)).semaphore.release();
                }
                this.activeStreams.clear();
                this.parser.nativeCleanup();
            }
            this.controlThread.shutdown();
        }

        /**
         * Does nothing when no socket exists yet or it is already closed. Close errors are only
         * logged.
         */
        private void closeSocket() {
            if (this.socket == null || this.socket.isClosed()) {
                return;
            }
            try {
                this.socket.close();
            } catch (IOException ex) {
                Logger.error("TurboClient", "problem closing socket");
            }
        }

        /**
         * Waits up to 10 attempts of 1 s each for the VPN running state to match what the settings
         * expect, stopping early once it is settled or the session is killed. An interrupt ends
         * only the current sleep.
         */
        private void waitForVpnSettle() {
            for (int i = 0; i < 10; ++i) {
                if (this.killed || isVpnStateSettled())
                    break;
                Logger.debug("TurboClient", "waiting for VPN state to settle: attempt #", i + 1);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                }
            }
        }

        /**
         * Settled when the VPN is not enabled at all, or when the expected state (a controller
         * exists and is not paused) equals whether the VPN is actually running.
         */
        private static boolean isVpnStateSettled() {
            boolean b = true;
            if (PromoEligibility.isVpnEnabled(BoostApplication.getAppContext())) {
                final VpnConnectionController instance = VpnConnectionController.getInstance();
                if ((instance != null && !instance.isPaused()) != VpnController.getInstance().isRunning()) {
                    b = false;
                }
            }
            return b;
        }

        /**
         * Decides after a failure whether run tries again. A kill, a missing network, or any error
         * after the session became ready is never retried. Before ready, a rejected host, a proxy
         * config that params could reconfigure, or a VPN change since connect (which resets the
         * proxy config) are retried. Failures before ready that are not retried are recorded with
         * setError, so getReadySession wakes.
         */
        private boolean shouldRetry(final Throwable t) {
            boolean b = false;
            if (this.killed) {
                if (!this.ready) {
                    this.setError(new IOException("SPDY session is killed"));
                }
            } else if (this.networkType == -1) {
                if (!this.ready) {
                    this.setError(new IOException("No network connection"));
                }
            } else if (this.ready) {
                Logger.error("TurboClient", "Got Exception while ready " + t.toString());
            } else {
                Logger.error("TurboClient", "Initialization error: ", t, " trace: ", Log
                        .getStackTraceString(t));
                if (t instanceof SessionException) {
                    Logger.debug("TurboClient",
                            "Host was not accepted for some reason - simply close and retry");
                    b = true;
                } else if (this.params.reconfigureOnError(t)) {
                    Logger.debug("TurboClient", "retrying with reconfigured ProxyConfig");
                    b = true;
                } else if (this.vpnStateAtConnect != VpnController.getInstance().isRunning()) {
                    this.params.resetProxyConfig();
                    b = true;
                } else {
                    Logger.error("TurboClient", new Object[] { "Unable to recover" });
                    this.setError(t);
                }
            }
            return b;
        }

        /**
         * Each pass connects and reads until the stream ends. The counter starts at 1, so a pass
         * that is not retried drops it to 0 and ends the loop. A retry adds 1 before the
         * decrement: i goes 1 → 2 → 1, and another pass follows a 10 s pause. With background data
         * restricted, the failure is recorded instead and the loop ends in cleanup.
         */
        @Override
        public void run() {
            Logger.debug("TurboClient", "run");
            for (int i = 1; i > 0; --i) {
                InputStream socketInputStream = null;
                try {
                    this.openConnection();
                    socketInputStream = this.socket.getInputStream();
                    this.readLoop(socketInputStream);
                } catch (Throwable t) {
                    if (this.shouldRetry(t)) {
                        synchronized (this) {
                            // Reset under the monitor, so the next connection starts from a fresh
                            // protocol state.
                            this.parser.reset();
                        }
                        if (!BgDataRestrictionManager.getInstance(BoostApplication.getAppContext()).isRestricted()) {
                            ++i;
                            HandlerUtils.sleep(10000L);
                        } else {
                            this.setError(t);
                        }
                    }
                } finally {
                    IoUtils.closeQuietly(socketInputStream);
                }
            }
            this.cleanup();
        }

        /**
         * Cancels any earlier deadline, waits for the VPN, drops the old output stream, arms a new
         * 60 s deadline, then opens the socket. The socket is swapped under socketLock, so a kill
         * is either caught by checkNotKilled beforehand or closes the new socket afterwards. The
         * hello and the channel list go out as the first frames.
         */
        private void openConnection() throws IOException, GeneralSecurityException {
            this.cancelConnectTimeout();
            final TunnelConfig tunnel = this.params.getTunnel();
            this.waitForVpnSettle();
            IoUtils.closeQuietly(this.outputStream);
            this.outputStream = null;
            this.armConnectTimeout();
            synchronized (this.socketLock) {
                this.checkNotKilled();
                this.closeSocket();
                this.socket = createSocket(tunnel.getHost(), tunnel.getPort());
                this.traffic = (this.socketProtected ? new TrafficCounter() : null);
            }
            this.checkNotKilled();
            this.outputStream = this.socket.getOutputStream();
            synchronized (this) {
                this.sendHello();
                this.sendDCChannels();
                this.flushOutput();
            }
        }

        /**
         * Reads up to 1024 bytes at a time and feeds each chunk to the parser under the monitor,
         * then flushes any frames the parser queued in reply. End of stream before readiness is
         * thrown as a connect timeout, so shouldRetry handles it. After readiness the method just
         * returns, and the session ends.
         */
        private void readLoop(final InputStream inputStream) throws IOException {
            final byte[] array = new byte[1024];
            while (true) {
                this.checkNotKilled();
                final int read = inputStream.read(array, 0, array.length);
                if (read < 0) {
                    break;
                }
                if (read == 0) {
                    continue;
                }
                if (this.traffic != null) {
                    this.traffic.record(read, 0L);
                }
                this.checkNotKilled();
                synchronized (this) {
                    if (this.parser.input(new ByteArrayInputStream(array, 0, read)) >= 0) {
                        this.flushOutput();
                    } else {
                        Logger.error("TurboClient", "SPDY parser failed to read input");
                        // A parser failure returns normally, so run does not retry it. Before
                        // readiness the failure is still recorded for waiting callers.
                        if (!this.ready) {
                            this.setError(new IOException("SPDY parser failed to read input"));
                        }
                        return;
                    }
                }
            }
            if (!this.ready) {
                throw new SocketException("connect timeout");
            }
            Logger.debug("TurboClient", "Session: read result negative, socket closed");
        }

        /**
         * Records the network type, connection code and VPN state before connecting, since
         * handleHost and shouldRetry later compare against them. The plain socket is protected and
         * connected with the 10 s limit, then optionally wrapped in TLS over the same connection.
         * On any failure the socket is closed before the error is rethrown.
         */
        private Socket createSocket(final String host, final int port) throws IOException, GeneralSecurityException {
            Socket socket = SocketChannel.open().socket();
            try {
                final NetworkInfo currentNetworkInfo = TurboClient.currentNetworkInfo();
                this.networkType = TurboClient.getNetworkType(currentNetworkInfo);
                if (this.networkType == -1) {
                    throw new IOException("No network connection");
                }
                this.connectionType = TurboClient.connectionTypeOf(currentNetworkInfo);
                final VpnController instance = VpnController.getInstance();
                this.vpnStateAtConnect = instance.isRunning();
                Logger.debug("TurboClient", "Session: connecting to address " + host + " vpn state is " + this.vpnStateAtConnect);
                this.socketProtected = instance.protect(socket);
                Logger.debug("TurboClient", "socketProtected=", this.socketProtected);
                socket.connect(new InetSocketAddress(host, port), (int) this.connectTimeout);
                if (this.useTls) {
                    final SSLContext sslContext = TurboClient.getInstance().sslContext;
                    if (sslContext == null) {
                        throw new GeneralSecurityException("Cannot secure the connection");
                    }
                    // The last argument makes closing the TLS socket also close the underlying
                    // socket.
                    socket = sslContext.getSocketFactory().createSocket(socket, host, port, true);
                }
            } catch (Throwable t) {
                if (socket != null) {
                    socket.close();
                }
                throw t;
            }
            return socket;
        }
    }

    /**
     * A client request on one stream. state moves from 0 (new) to 1 (body being written, after
     * sendWithBody) to 2 (fully sent), and getResponse requires 2. The semaphore gets a permit
     * when headers arrive and, if a body follows, is reused to count data chunks.
     */
    private static class SessionRequest extends SpdyManager.SpdyRequest {
        public final Map headers;
        public final Semaphore semaphore;
        public final long timeout;
        public final int id;
        private final Session session;
        private int state;
        private boolean acquired;
        public volatile SessionResponse response;

        public SessionRequest(final Semaphore semaphore, final long timeout, final Session session, final int id) {
            this.headers = new HashMap();
            this.state = 0;
            this.semaphore = semaphore;
            this.timeout = timeout;
            this.session = session;
            this.id = id;
        }

        @Override
        public SpdyManager.SpdyRequest setHeader(final String name, final String value) {
            // Names are lowercased with Locale.US, so the result does not depend on the device
            // locale; for example, "Content-Type" becomes "content-type".
            this.headers.put(name.toLowerCase(Locale.US), value);
            return this;
        }

        /**
         * Sends the headers with the stream finished, so no body can follow.
         */
        @Override
        public SpdyManager.SpdyRequest send(final SpdyManager.RequestMethod requestMethod) throws IOException {
            this.sendHeaders(requestMethod, false);
            this.state = 2;
            return this;
        }

        /**
         * Headers go out with the stream left open, and each write becomes one data frame. close
         * sends an empty final frame and makes the request ready for getResponse. A partial write
         * copies just the requested slice; for example, write(buf, 2, 3) sends bytes 2 to 4.
         */
        @Override
        public OutputStream sendWithBody(final SpdyManager.RequestMethod requestMethod) throws IOException {
            this.sendHeaders(requestMethod, true);
            this.state = 1;
            return new OutputStream() {
                @Override
                public void write(final byte[] array, final int offset, final int length) throws IOException {
                    if (offset < 0 || length < 0 || offset + length > array.length) {
                        throw new IndexOutOfBoundsException();
                    }
                    if (length == 0) {
                        return;
                    }
                    if (offset == 0 && length == array.length) {
                        SessionRequest.this.session.sendDataFrame(SessionRequest.this.id, false, array);
                    } else {
                        SessionRequest.this.session.sendDataFrame(SessionRequest.this.id, false, Arrays.copyOfRange(array, offset, offset + length));
                    }
                }

                @Override
                public void write(final int value) throws IOException {
                    this.write(new byte[] {
                        (byte)value
                    }, 0, 1);
                }

                @Override
                public void close() throws IOException {
                    SessionRequest.this.session.sendDataFrame(SessionRequest.this.id, true, null);
                    SessionRequest.this.state = 2;
                }
            };
        }

        /**
         * Legal only from state 0, so headers are sent at most once. The method name is added as a
         * pseudo-header.
         */
        private void sendHeaders(final SpdyManager.RequestMethod requestMethod, final boolean hasData) throws IOException {
            TurboClient.checkState(this.state == 0, "wrong state");
            this.headers.put("method", requestMethod.toString());
            Logger.debug("TurboClient", "sendToSession id=", this.id, " headers=", this.headers, " hasData=", hasData);
            this.session.sendRequest(this, !hasData);
        }

        /**
         * Waits for headers only on the first call, so later calls return the same response
         * without blocking. On timeout or interrupt the request is retired and the failure
         * rethrown. If the session is killed on waking, the permit came from cleanup, and that is
         * reported as an error instead of a response.
         */
        @Override
        public SpdyManager.SpdyResponse getResponse() throws IOException {
            TurboClient.checkState(this.state == 2, "request is not sent");
            if (!this.acquired) {
                this.acquired = true;
                try {
                    TurboClient.acquireSemaphore(this.semaphore, this.timeout);
                } catch (IOException ex) {
                    this.session.onRequestFinished(this);
                    this.response = null;
                    throw ex;
                }
            }
            synchronized (this.session) {
                this.session.checkNotKilled();
                TurboClient.checkState(this.response != null, "response not found");
                return this.response;
            }
        }

        /**
         * Header names are lowercased again here, so lookups through getHeader ignore case.
         */
        public static class SessionResponse extends SpdyManager.SpdyResponse {
            public final ResponseBody body;
            private final Map headers;
            private final Session session;
            private InputStream stream;

            public SessionResponse(final Session session, final int id, final Map map, final Semaphore semaphore, final long timeout) {
                this.session = session;
                this.body = ((semaphore != null) ? new ResponseBody(session, id, semaphore, timeout) : null);
                this.headers = new HashMap();
                for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    this.headers.put(((String) entry.getKey()).toLowerCase(Locale.US), entry.getValue());
                }
            }

            /**
             * Takes the first space-separated token of the status header; for example, "200 OK"
             * gives 200. A missing or non-numeric status becomes an IOException.
             */
            @Override
            public int getStatusCode() throws IOException {
                try {
                    return Integer.parseInt(this.getHeader("status").split(" ")[0]);
                } catch (Throwable t) {
                    throw new IOException("unable to parse SPDY headers");
                }
            }

            @Override
            public String getHeader(final String name) {
                return (String) this.headers.get(name.toLowerCase(Locale.US));
            }

            /**
             * Built once and cached: an empty stream when headers finished the stream, an
             * inflating wrapper for deflate content, and otherwise the raw body.
             */
            @Override
            public InputStream getInputStream() {
                if (this.stream == null) {
                    final String encoding = this.getHeader("content-encoding");
                    if (this.body == null) {
                        this.stream = new ByteArrayInputStream(new byte[0]);
                    } else if ("deflate".equals(encoding)) {
                        this.stream = new InflaterInputStream(this.body);
                    } else {
                        this.stream = this.body;
                    }
                }
                return this.stream;
            }

            @Override
            public SpdyManager.SpdySessionParams getParams() {
                return this.session.params;
            }
        }

        /**
         * Blocking stream over chunks queued by the read thread, where semaphore permits count
         * chunks plus one for the end. Example: headers add one permit and getResponse takes it.
         * Chunk A adds one, and read takes it and returns A. Final chunk B adds two: the next fill
         * takes one and returns B, and the one after takes the last, finds the queue empty and
         * finished, and reports end of stream.
         */
        public static class ResponseBody extends InputStream {
            private final LinkedList chunks;
            private final Session session;
            private final int id;
            private final Semaphore semaphore;
            private final long timeout;
            /**
             * The chunk being read, with position as its next unread index. It starts empty, so
             * the first read calls fill.
             */
            private byte[] buffer;
            private int position;
            /**
             * Reader-side flag, set once end of stream or a failure is reached. After that, fill
             * returns false without blocking.
             */
            private boolean done;
            /**
             * Set by the read thread before the extra permit, so a reader finding the queue empty
             * can tell end of stream from a missing chunk.
             */
            private volatile boolean finished;

            public ResponseBody(final Session session, final int id, final Semaphore semaphore, final long timeout) {
                this.chunks = new LinkedList();
                this.session = session;
                this.id = id;
                this.semaphore = semaphore;
                this.timeout = timeout;
                this.buffer = new byte[0];
            }

            /**
             * Bytes are returned as 0 to 255 by masking. An exhausted chunk, including an empty
             * one, triggers fill and another attempt.
             */
            @Override
            public int read() throws IOException {
                if (this.position < this.buffer.length) {
                    return this.buffer[this.position++] & 0xFF;
                }
                return this.fill() ? this.read() : -1;
            }

            @Override
            public int read(final byte[] array, final int offset, final int length) throws IOException {
                if (offset < 0 || length < 0 || offset + length > array.length) {
                    throw new IndexOutOfBoundsException();
                }
                if (length == 0) {
                    return 0;
                }
                // Copies at most what is left in the current chunk, so one call never spans two
                // chunks.
                final int min = Math.min(length, this.buffer.length - this.position);
                if (min > 0) {
                    System.arraycopy(this.buffer, this.position, array, offset, min);
                    this.position += min;
                    return min;
                }
                return this.fill() ? this.read(array, offset, length) : -1;
            }

            /**
             * Blocks for a permit, then takes the next chunk. A timeout retires the stream, and a
             * killed session means the permit came from cleanup. Returns false at end of stream.
             * An empty queue without the finished flag is reported as a synchronization error.
             */
            private boolean fill() throws IOException {
                boolean b = false;
                if (!this.done) {
                    try {
                        TurboClient.acquireSemaphore(this.semaphore, this.timeout);
                    } catch (IOException ex) {
                        this.session.onStreamFinished(this);
                        this.done = true;
                        throw ex;
                    }
                    try {
                        synchronized (this.session) {
                            this.session.checkNotKilled();
                        }
                    } catch (IOException ex2) {
                        this.done = true;
                        throw ex2;
                    }
                    synchronized (this.chunks) {
                        if (!this.chunks.isEmpty()) {
                            this.buffer = (byte[]) this.chunks.poll();
                            this.position = 0;
                            b = true;
                        } else {
                            if (!this.finished) {
                                throw new IOException("Synchronization error");
                            }
                            this.done = true;
                        }
                    }
                }
                return b;
            }

            /**
             * Queuing and releasing happen under the chunks lock, and fill polls under the same
             * lock, so each permit has its chunk in place.
             */
            public void push(final byte[] array, final boolean finished) {
                synchronized (this.chunks) {
                    this.chunks.offer(array);
                    this.semaphore.release();
                    if (finished) {
                        this.finished = true;
                        this.semaphore.release();
                    }
                }
            }
        }
    }

    /**
     * Payload handed to PushHandler: the channel with its checksum, and the raw data.
     */
    public static class ChannelMessage {
        public final DCChannelState state;
        public final byte[] data;

        public ChannelMessage(final DCChannelState state, final byte[] data) {
            this.state = state;
            this.data = data;
        }
    }

    public static class DCChannelState {
        public final DCChannelId id;
        public final int checksum;

        /**
         * State with checksum 0, used for the LAST terminator of the channel list.
         */
        public static DCChannelState getEmpty(final DCChannelId dcChannelId) {
            return new DCChannelState(dcChannelId, 0);
        }

        /**
         * Only the traffic-routing and active-passes channels keep stored checksums, each shared
         * between its plain and sync id. Other channels report 0.
         */
        public static DCChannelState get(final DCChannelId dcChannelId) {
            int n = 0;
            switch (dcChannelId) {
                case TRAFFIC_ROUTING_RULES:
                case TRAFFIC_ROUTING_SYNC: {
                    n = (int)PromoEligibility.getInstance().trafficRoutingChecksum.get();
                    break;
                }
                case ACTIVE_PASSES:
                case ACTIVE_PASSES_SYNC: {
                    n = (int)PromoEligibility.getInstance().activePassesChecksum.get();
                    break;
                }
            }
            return new DCChannelState(dcChannelId, n);
        }

        /**
         * Stores the checksum for the same two channel families, so the next hello reports it.
         * Other channels are only wrapped.
         */
        public static DCChannelState update(final DCChannelId dcChannelId, final int checksum) {
            switch (dcChannelId) {
                case TRAFFIC_ROUTING_RULES:
                case TRAFFIC_ROUTING_SYNC: {
                    PromoEligibility.getInstance().trafficRoutingChecksum.set(checksum);
                    break;
                }
                case ACTIVE_PASSES:
                case ACTIVE_PASSES_SYNC: {
                    PromoEligibility.getInstance().activePassesChecksum.set(checksum);
                    break;
                }
            }
            return new DCChannelState(dcChannelId, checksum);
        }

        private DCChannelState(final DCChannelId id, final int checksum) {
            this.id = id;
            this.checksum = checksum;
        }
    }

    /**
     * Wire values of the data channels. LAST ends a channel list and is not dispatched.
     */
    public enum DCChannelId {
        TRAFFIC_ROUTING_RULES(0),
        HTTP_PING(1),
        TIME_SYNC(2),
        ACTIVE_PASSES(3),
        ACTIVE_PASSES_SYNC(4),
        TRAFFIC_ROUTING_SYNC(5),
        LAST(254),
        TEST(255);

        public final int value;

        /**
         * Linear search over the values, returning null for a value without a constant, such as 6.
         */
        public static DCChannelId find(final int value) {
            final DCChannelId[] values = values();
            for (int length = values.length, i = 0; i < length; ++i) {
                final DCChannelId dcChannelId = values[i];
                if (dcChannelId.value == value) {
                    return dcChannelId;
                }
            }
            return null;
        }

        private DCChannelId(final int value) {
            this.value = value;
        }
    }

    /**
     * Client identity sent in each hello. The carrier codes and extras are snapshotted at
     * construction, and isValid compares them with current values, so obtainSession replaces a
     * session whose identity has gone out of date.
     */
    public static class HelloProperties {
        public final String uid;
        public final String brand;
        public final String platform;
        public final String product;
        public final String version;
        public final String device;
        public final String mcc;
        public final String mnc;
        private final Map extras;

        public HelloProperties() {
            final BoostProperties instance = BoostProperties.getInstance();
            final Pair<String, String> mccMnc = getMccMnc();
            this.uid = instance.clientId;
            this.brand = "oupengmax_6_0";
            this.platform = "android";
            this.product = instance.packageName;
            this.version = getVersion();
            this.device = Build.MANUFACTURER + " " + Build.MODEL;
            this.mcc = mccMnc.first;
            this.mnc = mccMnc.second;
            this.extras = this.getExtras();
        }

        /**
         * Built fresh on each call: install_referrer, pass_version "2", then pairs from the
         * helloExtras preference, which can override them. Example: "a: 1|b:2|:x|c" adds a="1" and
         * b="2". ":x" has an empty key and "c" has no colon, so both are skipped.
         */
        private Map getExtras() {
            final Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("install_referrer", getReferrer());
            hashMap.put("pass_version", String.valueOf(2));
            final String extrasPreference = NotificationModes.getInstance().helloExtras.get();
            if (!TextUtils.isEmpty(extrasPreference)) {
                // Entries are "key:value" pairs separated by '|'.
                for (final String s : extrasPreference.split("\\|")) {
                    // 58 is the ':' character. Only the first colon splits an entry, so values may
                    // contain more colons.
                    final int index = s.indexOf(58);
                    if (index >= 0) {
                        final String trim = s.substring(0, index).trim();
                        final String trim2 = s.substring(index + 1).trim();
                        if (!trim.isEmpty()) {
                            hashMap.put(trim, trim2);
                        }
                    }
                }
            }
            return hashMap;
        }

        /**
         * True only when both carrier codes and the full extras map are unchanged since
         * construction.
         */
        public boolean isValid() {
            final Pair<String, String> mccMnc = getMccMnc();
            return StringUtils.equals(this.mcc, mccMnc.first) && StringUtils.equals(this.mnc, (String)mccMnc.second) && this.extras.equals(this.getExtras());
        }

        /**
         * Returns null when the package lookup fails.
         */
        private static String getVersion() {
            try {
                final Context appContext = BoostApplication.getAppContext();
                return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ex) {
                return null;
            }
        }

        /**
         * Splits a 5- or 6-character operator string after three characters; for example, "12345"
         * gives ("123", "45"). A null string or any other length gives two nulls.
         */
        private static Pair getMccMnc() {
            final String operator = CarrierInfo.getInstance(BoostApplication.getAppContext()).getOperator();
            String substring = null;
            String substring2 = null;
            if (operator != null && (operator.length() == 5 || operator.length() == 6)) {
                substring = operator.substring(0, 3);
                substring2 = operator.substring(3);
            }
            return Pair.create(substring, substring2);
        }

        /**
         * URL-decodes the stored referrer as UTF-8. A decoding failure leaves it as stored, and
         * null stays null.
         */
        private static String getReferrer() {
            String referrer = OnboardingState.getInstance(BoostApplication.getAppContext()).getInstallReferrer();
            if (referrer != null) {
                try {
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                } catch (Exception ignored) {
                }
            }
            return referrer;
        }

        /**
         * Layout in native byte order: a 4-byte count of strings (entries × 2), then for each key
         * and value a 4-byte length followed by its bytes. Null or empty strings get length 0 and
         * no bytes. Example: one entry a="1" gives 2, 1, 'a', 1, '1', 14 bytes in all. Any
         * exception yields only a 4-byte zero count.
         */
        public byte[] getPackedExtras() {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] array = new byte[4];
            final ByteBuffer wrap = ByteBuffer.wrap(array);
            // The same 4-byte array is rewritten for every integer, so each putInt must be
            // preceded by rewind or the buffer would overflow after the first.
            wrap.order(ByteOrder.nativeOrder());
            try {
                ((Buffer) wrap).rewind();
                wrap.putInt(this.extras.size() * 2);
                byteArrayOutputStream.write(array);
                for (final Map.Entry entry : (Set<Map.Entry>) this.extras.entrySet()) {
                    final String key = (String) entry.getKey();
                    if (TextUtils.isEmpty(key)) {
                        ((Buffer) wrap).rewind();
                        wrap.putInt(0);
                        byteArrayOutputStream.write(array);
                    } else {
                        ((Buffer) wrap).rewind();
                        // getBytes uses the platform default charset, and the byte length, not the
                        // character count, is written.
                        wrap.putInt(key.getBytes().length);
                        byteArrayOutputStream.write(array);
                        byteArrayOutputStream.write(key.getBytes());
                    }
                    final String value = (String) entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        ((Buffer) wrap).rewind();
                        wrap.putInt(0);
                        byteArrayOutputStream.write(array);
                    } else {
                        ((Buffer) wrap).rewind();
                        wrap.putInt(value.getBytes().length);
                        byteArrayOutputStream.write(array);
                        byteArrayOutputStream.write(value.getBytes());
                    }
                }
            } catch (Exception ex) {
                ((Buffer) wrap).rewind();
                wrap.putInt(0);
                return array;
            }
            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * Java side of a native protocol engine. Send calls queue frames that output drains, and input
     * takes received bytes. Session passes itself at construction to receive the parsed frames,
     * and it calls the parser only under its monitor.
     */
    public static class MiniSpdyParser {
        private long nativeHandle;

        public MiniSpdyParser(final MiniSpdySession miniSpdySession) {
            this.nativeInit(miniSpdySession);
        }

        private native void nativeInit(final MiniSpdySession session);

        /**
         * readLoop treats a negative result as a parse failure.
         */
        public native int input(final InputStream stream);

        /**
         * Writes queued outgoing frames to the stream. flushOutput passes a byte buffer so that
         * sent bytes can be counted.
         */
        public native int output(final OutputStream stream);

        public native void sendRequest(final int streamId, final Map headers, final boolean finished);

        public native void sendDataFrame(final int streamId, final boolean finished, final byte[] data);

        public native void sendHello(final HelloProperties properties, String host, int connectionType, byte[] extras);

        /**
         * Called between connection attempts.
         */
        public native void reset();

        /**
         * Called from cleanup when the session ends.
         */
        public native void nativeCleanup();

        public native void sendDCChannels(final DCChannelState[] states);

        public native void sendConnectionType(final int connectionType);
    }

    /**
     * Frame callbacks that Session implements. handleHost may throw SessionException to reject the
     * server's acceptance.
     */
    public interface MiniSpdySession {
        void handleHost(final String host) throws SessionException;

        void handleDCChannel(final int channel, final int checksum, final byte[] data);

        void handlePushedStream(final int streamId, final int associatedStreamId, final boolean finished, final Map headers);

        void handleHeaders(final int streamId, final boolean finished, final Map headers, final int dataSize);

        void handleDataFrame(final int streamId, final boolean finished, final byte[] data);

        void stopStream(final int streamId);
    }

    /**
     * Marks handshake rejections from handleHost. shouldRetry retries this type while the session
     * is not yet ready.
     */
    public static class SessionException extends IOException {
        public SessionException(final String message) {
            super(message);
        }
    }
}
