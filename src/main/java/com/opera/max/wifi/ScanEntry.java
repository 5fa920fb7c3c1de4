/*
 * Holds one scanned Wi-Fi network with its signal data, security type, password status and vote
 * counts. Entries are built from a system ScanResult with PWD_UNKNOWN, and subclasses use the copy
 * constructor to re-tag an entry with another status. toJson and toString serialize only a subset
 * of the fields. getNetworkId gives the ssid/bssid hash used as a map key.
 */
package com.opera.max.wifi;

import android.net.wifi.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanEntry {
    public PasswordStatus passwordStatus;

    public String ssid;
    public String bssid;
    public String capabilities;
    public SecurityType securityType;
    public int frequency;
    public int level;
    /**
     * rank and weight start at -1; both are copied by the copy constructor but are not serialized
     * by toJson.
     */
    public double rank;
    public double weight;
    public boolean connected;
    public int yesVotes;
    public int noVotes;

    public ScanEntry(ScanResult result) {
        passwordStatus = PasswordStatus.PWD_UNKNOWN;
        ssid = result.SSID;
        bssid = result.BSSID;
        capabilities = result.capabilities;
        // The security type is derived from the ScanResult by WifiNetworkHelper.toSecurityType.
        securityType = WifiNetworkHelper.toSecurityType(result);
        frequency = result.frequency;
        level = result.level;
        weight = -1;
        rank = -1;
        connected = false;
        yesVotes = 0;
        noVotes = 0;
    }

    /**
     * Copies every field except the status, which is replaced by the given one; the copy shares
     * the same string objects.
     */
    public ScanEntry(ScanEntry another, PasswordStatus status) {
        passwordStatus = status;
        ssid = another.ssid;
        bssid = another.bssid;
        capabilities = another.capabilities;
        securityType = another.securityType;
        frequency = another.frequency;
        level = another.level;
        rank = another.rank;
        weight = another.weight;
        connected = another.connected;
        yesVotes = another.yesVotes;
        noVotes = another.noVotes;
    }

    /**
     * Omits rank, weight, connected and passwordStatus. If a put fails, the error is printed and
     * the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", ssid);
            json.put("bssid", bssid);
            json.put("capabilities", capabilities);
            json.put("keyType", securityType);
            json.put("frequency", frequency);
            json.put("level", level);
            json.put("yes", yesVotes);
            json.put("no", noVotes);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }

        return json;
    }

    public final int getNetworkId() {
        return WifiNetworkHelper.hashNetwork(ssid, bssid);
    }

    @Override
    public String toString() {
        return passwordStatus.name() + ","
                + securityType.name() + "," + ssid + "," + bssid;
    }

    /**
     * True for open networks or for any known password source. For example, PSK with PWD_UNKNOWN
     * gives false, while PSK with PWD_SAVED gives true.
     */
    public final boolean isReadyToConnect() {
        return securityType.isNoPassword() || !passwordStatus.isUnknown();
    }

}
