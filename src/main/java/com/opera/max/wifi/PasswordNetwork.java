/*
 * Base for scan entries that carry a password, tagged with whatever status each subclass passes
 * in. Its final toJson adds the password under the key pwd to the base JSON, and toString appends
 * it to the base text.
 */
package com.opera.max.wifi;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PasswordNetwork extends ScanEntry {
    public String password;

    public PasswordNetwork(ScanEntry entry, PasswordStatus status, String pwd) {
        super(entry, status);
        password = pwd;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("pwd", password);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return super.toString() + "," + password;
    }
}
