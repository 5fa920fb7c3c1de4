/*
 * Keeps one process-wide set of tunnel settings, loaded from the private file boost.properties by
 * initialize and read through getInstance, which returns null until initialize has run. initialize
 * builds the instance once and fills its fields in a fixed order: ttl is parsed before the expire
 * time, because the default expire time adds ttl to the current time. The file is written back
 * during initialize only when it held no client id. saveConfig and writeProperties merge the four
 * persisted fields into a freshly loaded copy of the file, so keys they do not set, such as the
 * referrer id, survive. The class lock guards the singleton and all file access, and the fields
 * are volatile so other threads see new values.
 */
package com.opera.max.vpn;

import android.content.Context;
import android.content.pm.PackageManager;

import com.opera.max.util.DeviceInfo;
import com.opera.max.core.util.IoUtils;
import com.opera.max.util.Logger;
import com.opera.max.util.TunnelConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BoostProperties {
    private static BoostProperties sInstance = null;
    public volatile String clientId;
    public volatile Map directPackages = new HashMap();
    /**
     * Filled from the comma-separated direct.package.names property; starts empty and is written
     * back through joinPackageNames.
     */
    public volatile String[] directPackageNames = new String[0];
    public volatile boolean enabled;
    /**
     * Defaults to one day (86,400,000 ms) after construction; parseExpireTime replaces it with the
     * stored value or with now plus ttl.
     */
    public volatile long expireTime = new Date().getTime() + 86400000;
    public volatile boolean forceRefresh;
    public volatile long lastSyncTime;
    public String packageName;
    public volatile boolean resetRequired;
    public volatile ServerAddress server;
    /**
     * Lifetime in milliseconds; 86,400,000 ms is 24 hours.
     */
    public volatile long ttl = 86400000;
    public volatile boolean verified;

    /**
     * Holds a "host:port" string. setAddress appends port 443 when there is no colon after the
     * first character, so getHost and getPort can always split at the first colon. Every accessor
     * locks the instance, so an address is read and split under one lock.
     */
    public static class ServerAddress {
        private String address;

        private ServerAddress(String address) {
            setAddress(address);
        }

        public synchronized String getAddress() {
            return this.address;
        }

        public synchronized String getHost() {
            int offset = this.address.indexOf(":");
            if (offset > 0) {
                return this.address.substring(0, offset);
            }
            return this.address;
        }

        public synchronized int getPort() {
            int port = 443;
            synchronized (this) {
                // 58 is the character ':'. "host:8443" gives 8443, while "host:abc" throws
                // NumberFormatException, which is swallowed so the port stays 443. This inner
                // block re-enters the lock the method already holds.
                int offset = this.address.indexOf(58);
                if (offset > 0) {
                    try {
                        port = Integer.valueOf(this.address.substring(offset + 1, this.address.length())).intValue();
                    } catch (NumberFormatException e) {
                    }
                }
            }
            return port;
        }

        public synchronized TunnelConfig toSocketAddress() {
            return TunnelConfig.create(getHost(), getPort(), false);
        }

        public synchronized void setAddress(String address) {
            // The offset must be above 0: ":80" has its colon at index 0, so it still gets ":443"
            // appended.
            if (address.indexOf(":") > 0) {
                this.address = address;
            } else {
                this.address = address + ":443";
            }
        }
    }

    /**
     * Handles a missing file by creating an empty boost.properties under getFilesDir and opening
     * it, so a first run reads empty properties instead of failing. Any error is logged and yields
     * null.
     */
    private static InputStream openBoostFile(Context context) {
        try {
            File file = new File(context.getFilesDir(), "boost.properties");
            if (!file.exists()) {
                file.createNewFile();
            }
            return new FileInputStream(file);
        } catch (Exception e) {
            Logger.logException("BoostProperties", e);
            return null;
        }
    }

    /**
     * Returns null only when the file cannot be opened or read; a missing file becomes an empty
     * Properties through openBoostFile. The stream is closed whether or not loading succeeds.
     */
    private static Properties loadProperties(Context context) {
        InputStream stream;
        try {
            stream = context.openFileInput("boost.properties");
        } catch (FileNotFoundException e) {
            // Falls back to creating the file in the app's files directory
            stream = openBoostFile(context);
        }
        Properties properties;
        if (stream != null) {
            properties = new Properties();
            try {
                properties.load(stream);
            } catch (IOException e) {
                Logger.logException("BoostProperties", e);
                properties = null;
            }
            IoUtils.closeQuietly(stream);
        } else {
            properties = null;
        }
        return properties;
    }

    /**
     * Ignores its argument: the condition is always true, so the server is always the fixed host,
     * and setAddress appends port 443. A failure here logs and ends the process.
     */
    private void initServer(Properties properties) {
        String serverAddress = 0 == 0 ? "vpn.example" : null;
        try {
            this.server = new ServerAddress(serverAddress);
        } catch (Exception e) {
            Logger.logException("BoostProperties", e);
            System.exit(-1);
        }
    }

    /**
     * This method and the three after it ignore their argument and set the state every start
     * begins with: sync time 0, reset and refresh flags set, verified cleared.
     */
    private void resetLastSync(Properties properties) {
        this.lastSyncTime = 0;
    }

    private void markResetRequired(Properties properties) {
        this.resetRequired = true;
    }

    private void markForceRefresh(Properties properties) {
        this.forceRefresh = true;
    }

    private void clearVerified(Properties properties) {
        this.verified = false;
    }

    /**
     * Always replaces clientId with a freshly generated one; the stored turbo.clientId is only
     * checked for presence. Returns true when the file had none, which tells initialize to write
     * the file.
     */
    private boolean initClientId(Context context, Properties properties) {
        String clientId = properties.getProperty("turbo.clientId", null);
        this.clientId = generateClientId();
        return clientId == null;
    }

    /**
     * The device uid repeated twice, e.g. a uid "ab" gives "abab".
     */
    private static String generateClientId() {
        String uid = DeviceInfo.getUid();
        return uid + uid;
    }

    /**
     * Returns null until initialize has run.
     */
    public static synchronized BoostProperties getInstance() {
        BoostProperties boostProperties;
        synchronized (BoostProperties.class) {
            boostProperties = sInstance;
        }
        return boostProperties;
    }

    /**
     * Does its work once per process; later calls see sInstance already set and return at once.
     */
    public static synchronized void initialize(Context context) {
        synchronized (BoostProperties.class) {
            if (sInstance == null) {
                sInstance = new BoostProperties();
                sInstance.packageName = context.getPackageName();
                Properties props = loadProperties(context);
                if (props != null) {
                    boolean clientIdNeedsSaving = sInstance.initClientId(context, props);
                    sInstance.initServer(props);
                    sInstance.resetLastSync(props);
                    sInstance.parsePackageNames(props);
                    // Must run before parseExpireTime, whose default is now plus this.ttl.
                    sInstance.parseTtl(props);
                    sInstance.parseExpireTime(props);
                    sInstance.markResetRequired(props);
                    sInstance.markForceRefresh(props);
                    sInstance.clearVerified(props);
                    // The enabled flag depends only on the installed version code, not on the
                    // file.
                    sInstance.setEnabled(isVersionMatch(context));
                    // Only a file that lacked a client id is rewritten at startup.
                    if (clientIdNeedsSaving) {
                        sInstance.writeProperties(context, props);
                    }
                } else {
                    // Unreadable file: the fields get the same start values as on the normal path,
                    // but enabled stays false, the package names stay empty, and nothing is
                    // written.
                    sInstance.resetRequired = true;
                    sInstance.forceRefresh = true;
                    sInstance.clientId = generateClientId();
                    try {
                        sInstance.server = new ServerAddress("vpn.example");
                    } catch (Exception e) {
                        Logger.logException("BoostProperties", e);
                        System.exit(-1);
                    }
                    sInstance.lastSyncTime = 0;
                }
            }
        }
    }

    /**
     * True when versionCode divided by 100, modulo 10000, is zero. For 1000000: 1000000 / 100 =
     * 10000 and 10000 % 10000 = 0, so it matches. For 123456: 123456 / 100 = 1234, so it does not.
     * A failed lookup leaves the code at 0, which matches.
     */
    private static boolean isVersionMatch(Context context) {
        int currentVersionCode = 0;
        try {
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if ((currentVersionCode / 100) % 10000 == 0) {
            return true;
        }
        return false;
    }

    private void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * A missing key gives 86,400,000 ms. A value that is not a long is logged and ends the
     * process.
     */
    private void parseTtl(Properties properties) {
        try {
            String ttl = properties.getProperty("direct.time.expired.ttl", null);
            this.ttl = ttl != null ? Long.parseLong(ttl) : 86400000;
        } catch (Exception e) {
            Logger.logMessage("BoostProperties", "Please check your direct.time.expired.tt propperty.");
            Logger.logException("BoostProperties", e);
            System.exit(-1);
        }
    }

    /**
     * A missing key yields now plus ttl; with a ttl of 86,400,000 that is exactly one day from
     * now.
     */
    private void parseExpireTime(Properties properties) {
        try {
            String expireTime = properties.getProperty("direct.time.expired", null);
            this.expireTime = expireTime != null ? Long.parseLong(expireTime) : new Date().getTime() + this.ttl;
        } catch (Exception e) {
            Logger.logMessage("BoostProperties", "Please check your direct.time.expired propperty.");
            Logger.logException("BoostProperties", e);
            System.exit(-1);
        }
    }

    /**
     * Whitespace is removed before splitting, so " a, b " gives ["a", "b"]. An absent key gives
     * one empty-string entry.
     */
    private void parsePackageNames(Properties properties) {
        try {
            this.directPackageNames = properties.getProperty("direct.package.names", "").replaceAll("\\s+", "").split(",");
        } catch (Exception e) {
            Logger.logMessage("BoostProperties", "Please check your direct.package.names propperty.");
            Logger.logException("BoostProperties", e);
            System.exit(-1);
        }
    }

    /**
     * Leaves a trailing comma, e.g. ["a", "b"] becomes "a,b,". split drops the trailing empty
     * piece when the file is read back.
     */
    private String joinPackageNames() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String name : this.directPackageNames) {
            stringBuilder.append(name);
            stringBuilder.append(',');
        }
        return stringBuilder.toString();
    }

    /**
     * Reloads the file first so keys this class does not write are kept. Does nothing when the
     * file cannot be read or initialize has not run.
     */
    public static synchronized void saveConfig(Context context) {
        synchronized (BoostProperties.class) {
            Properties props = loadProperties(context);
            BoostProperties instance = getInstance();
            if (!(props == null || instance == null)) {
                instance.writeProperties(context, props);
            }
        }
    }

    /**
     * Overwrites only the four persisted keys in the given Properties, then stores the whole set
     * and replaces the file (mode 0 is private). Write errors are logged, not thrown.
     */
    private void writeProperties(Context context, Properties properties) {
        if (properties != null) {
            properties.setProperty("turbo.clientId", this.clientId);
            properties.setProperty("direct.package.names", joinPackageNames());
            properties.setProperty("direct.time.expired", Long.toString(this.expireTime));
            properties.setProperty("direct.time.expired.ttl", Long.toString(this.ttl));
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = context.openFileOutput("boost.properties", 0);
                properties.store(fileOutputStream, null);
            } catch (Exception e) {
                Logger.logException("BoostProperties", e);
            } finally {
                IoUtils.closeQuietly(fileOutputStream);
            }
        }
    }

    /**
     * Reads the file on each call. Returns "" when the key is absent or the file cannot be read.
     */
    public static synchronized String getReferrerId(Context context) {
        String property;
        synchronized (BoostProperties.class) {
            Properties props = loadProperties(context);
            property = props != null ? props.getProperty("referrer.id", "") : "";
        }
        return property;
    }
}
