/*
 * Static helpers for Wi-Fi screens. They collapse detailed connection states into coarse ones,
 * build state labels, classify security from scan capabilities, bucket signal strength, and
 * compare or hash network names and BSSIDs after normalizing them. Device checks cover Wi-Fi
 * presence, VPN state and whether the hotspot is on. The state table is filled once when the class
 * loads and is only read afterwards.
 */
package com.opera.max.wifi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.vpn.VpnManager;

import java.lang.reflect.Method;
import java.util.EnumMap;

public final class WifiNetworkHelper {
    /**
     * Keyed by Android's detailed states; any state left out maps to null in toConnectionState.
     */
    private static final EnumMap<NetworkInfo.DetailedState, NetworkInfo.State> stateMap;

    static {
        stateMap = new EnumMap<>(NetworkInfo.DetailedState.class);

        stateMap.put(NetworkInfo.DetailedState.IDLE, NetworkInfo.State.DISCONNECTED);
        stateMap.put(NetworkInfo.DetailedState.SCANNING, NetworkInfo.State.DISCONNECTED);
        stateMap.put(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
        stateMap.put(NetworkInfo.DetailedState.AUTHENTICATING, NetworkInfo.State.CONNECTING);
        stateMap.put(NetworkInfo.DetailedState.OBTAINING_IPADDR, NetworkInfo.State.CONNECTING);
        // These two detailed states first appear in API 16 and 17 respectively, so they are added
        // only where the platform defines them.
        if (Build.VERSION.SDK_INT >= 16) {
            stateMap.put(NetworkInfo.DetailedState.VERIFYING_POOR_LINK, NetworkInfo.State.CONNECTING);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            stateMap.put(NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK, NetworkInfo.State.CONNECTING);
        }
        stateMap.put(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        stateMap.put(NetworkInfo.DetailedState.SUSPENDED, NetworkInfo.State.SUSPENDED);
        stateMap.put(NetworkInfo.DetailedState.DISCONNECTING, NetworkInfo.State.DISCONNECTING);
        stateMap.put(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        stateMap.put(NetworkInfo.DetailedState.FAILED, NetworkInfo.State.DISCONNECTED);
        stateMap.put(NetworkInfo.DetailedState.BLOCKED, NetworkInfo.State.DISCONNECTED);
    }

    public static NetworkInfo.State toConnectionState(NetworkInfo.DetailedState detailedState) {
        // Returns null for any state not in the table, including a null argument.
        return stateMap.get(detailedState);
    }

    /**
     * For connecting, connected and disconnecting, the network name is appended to a prefix
     * string. Every other state, including null, gets the pre-connect text without the name.
     */
    public static String getStateLabel(NetworkInfo.State state, String networkName) {
        Context appContext = BoostApplication.getAppContext();
        String str;
        if (state == NetworkInfo.State.CONNECTING) {
            str = appContext.getResources().getString(R.string.SS_CONNECTING) + networkName;
        } else if (state == NetworkInfo.State.CONNECTED) {
            str = appContext.getResources().getString(R.string.SS_CONNECTED) + networkName;
        } else if (state == NetworkInfo.State.DISCONNECTING) {
            str = appContext.getResources().getString(R.string.SS_DISCONNECTING) + networkName;
        } else {
            str = appContext.getResources().getString(R.string.DS_WIFI_BEFOR_CONNECT);
        }
        return str;
    }

    public static boolean isVpnActive() {
        return VpnManager.getInstance().getState().isActive();
    }

    public static SecurityType toSecurityType(ScanResult scanResult) {
        SecurityType securityType = SecurityType.NOPWD;
        // The checks run in this order, so capabilities naming several schemes get the first hit.
        // For example, [WPA2-PSK-CCMP][ESS] gives PSK, and a string with no match gives NOPWD.
        if (scanResult.capabilities.contains("WEP")) {
            securityType = SecurityType.WEP;
        } else if (scanResult.capabilities.contains("PSK")) {
            securityType = SecurityType.PSK;
        } else if (scanResult.capabilities.contains("EAP")) {
            securityType = SecurityType.EAP;
        }

        return securityType;
    }

    public static int getSignalLevel(int rssi) {
        // Buckets an RSSI value into levels 0 to 3.
        return WifiManager.calculateSignalLevel(rssi, 4);
    }

    public static int hashNetwork(String first, String second) {
        // The hash depends on argument order, so swapping the arguments usually changes it; the
        // multiply can overflow, which simply wraps in int arithmetic.
        return FormatUtils.normalize(first).hashCode() * 31 + FormatUtils.normalize(second).hashCode();
    }

    public static boolean isSameNetworkName(String first, String second) {
        return matchesNonEmpty(first, second);
    }

    public static boolean isSameBssid(String first, String second) {
        return matchesNonEmpty(first, second);
    }

    /**
     * Null or empty on either side gives false, so two empty values never count as the same;
     * otherwise the normalized forms must be equal.
     */
    private static boolean matchesNonEmpty(String first, String second) {
        boolean isSame = false;

        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            isSame = FormatUtils.normalize(first).equals(FormatUtils.normalize(second));
        }

        return isSame;
    }

    /**
     * Whether the free Wi-Fi feature can run here: the device must have Wi-Fi. Network queries and
     * the free Wi-Fi entry points are offered only when this is true.
     */
    public static boolean isQueryEnabled() {
        Context context = BoostApplication.getAppContext();
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)
                && context.getSystemService(Context.WIFI_SERVICE) != null;
    }

    public static boolean isHotspotEnabled() {
        // Without a WifiManager the getClass call below throws, and the method returns false.
        WifiManager wifiManager = (WifiManager) BoostApplication.getAppContext().getSystemService("wifi");
        try {
            // The hotspot query is not part of the public WifiManager API, so it is looked up by
            // reflection. Any failure, including a null result that fails unboxing, yields false.
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
