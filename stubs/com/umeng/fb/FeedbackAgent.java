// Stand-in for the Umeng feedback SDK's entry point, written from this app's callers (not the SDK source).
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Gives the app its feedback conversation and the contact details the user left, both kept on the
 * device. All agents of a process share one default conversation.
 */
public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";
    private static final String PREFS_NAME = "umeng_fb_user_info";
    private static final String KEY_CONTACT = "contact";
    private static final String KEY_LAST_UPDATE_AT = "last_update_at";

    private static Conversation sDefaultConversation;

    private final Context context;
    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (sDefaultConversation == null) {
                sDefaultConversation = new Conversation(context);
            }
            return sDefaultConversation;
        }
    }

    /** The saved contact details, or null when the user never saved any. */
    public UserInfo getUserInfo() {
        String saved = prefs.getString(KEY_CONTACT, null);
        if (saved == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(saved);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                contact.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "Saved user info could not be read", e);
            return null;
        }
        UserInfo info = new UserInfo();
        info.setContact(contact);
        return info;
    }

    /** Saves the contact details and records the time of the change. */
    public void setUserInfo(UserInfo info) {
        JSONObject json = new JSONObject();
        if (info != null) {
            try {
                for (Map.Entry<String, String> entry : info.getContact().entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                Log.w(TAG, "User info could not be saved", e);
                return;
            }
        }
        prefs.edit()
                .putString(KEY_CONTACT, json.toString())
                .putLong(KEY_LAST_UPDATE_AT, System.currentTimeMillis())
                .apply();
    }

    /** Milliseconds since the epoch of the last {@link #setUserInfo}, or 0 if never. */
    public long getUserInfoLastUpdateAt() {
        return prefs.getLong(KEY_LAST_UPDATE_AT, 0L);
    }
}
