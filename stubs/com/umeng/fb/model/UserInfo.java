// Stand-in for the Umeng feedback SDK's user info type, written from this app's callers (not the SDK source).
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact details the user leaves with the feedback, keyed by kind (the app uses "plain" for free
 * text). The map is never null.
 */
public class UserInfo {

    private Map<String, String> contact = new HashMap<String, String>();

    public Map<String, String> getContact() {
        return contact;
    }

    /** A null map clears the contact details. */
    public void setContact(Map<String, String> contact) {
        this.contact = contact != null ? contact : new HashMap<String, String>();
    }
}
