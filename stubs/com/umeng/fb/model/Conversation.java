// Stand-in for the Umeng feedback SDK's conversation, written from this app's callers (not the SDK source).
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The user's feedback conversation, kept on the device in SharedPreferences so it survives
 * restarts, and exchanged with the feedback server (base URL a setting, see {@link #setBaseUrl}).
 * A sync POSTs to BASE/feedback/sync the JSON {"conversation": this conversation's id,
 * "contact": the contact details saved by FeedbackAgent, "since": time of the newest developer
 * reply held, "replies": [{"id", "content", "time"} of each pending user reply]}; the server
 * answers {"sent": [ids it took], "dev_replies": [{"id", "content", "time"}]}. Taken replies
 * become {@link Reply.STATUS#SENT}, new developer replies are appended, and the listener hears
 * both on the main thread; with no answer nothing changes and both lists are empty.
 */
public class Conversation {

    /** Told on the main thread when a sync has finished. */
    public interface SyncListener {
        /** @param list the user replies the sync delivered; empty when none were */
        void onSendUserReply(List<Reply> list);

        /** @param list developer replies that arrived with the sync; empty when none did */
        void onReceiveDevReply(List<DevReply> list);
    }

    private static final String TAG = "Conversation";
    private static final String PREFS_NAME = "umeng_fb_conversation";
    private static final String KEY_REPLIES = "replies";
    private static final String TYPE_USER = "user";
    private static final String TYPE_DEV = "dev";
    private static final String KEY_CONVERSATION_ID = "conversation_id";
    private static final String USER_INFO_PREFS = "umeng_fb_user_info";
    private static final String KEY_CONTACT = "contact";
    private static final String SERVER_PREFS = "umeng_fb_server";
    private static final String KEY_BASE_URL = "base_url";
    private static final String DEFAULT_BASE_URL = "http://feedback.example";
    private static final String SYNC_PATH = "/feedback/sync";
    private static final int TIMEOUT_MS = 15000;

    private final String conversationId;
    private final SharedPreferences prefs;
    private final SharedPreferences userInfoPrefs;
    private final SharedPreferences serverPrefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Reply> replies = new ArrayList<Reply>();

    /** Loads the conversation saved on this device; used by FeedbackAgent. */
    public Conversation(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userInfoPrefs = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        serverPrefs = context.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CONVERSATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CONVERSATION_ID, id).apply();
        }
        conversationId = id;
        load();
    }

    /**
     * The live list, oldest first; it grows as replies are added, so adapters reading it must be
     * told when it changes. Callers must not modify it.
     */
    public List<Reply> getReplyList() {
        return replies;
    }

    /** Appends a user reply, not yet sent, and saves the conversation. */
    public void addUserReply(String content) {
        replies.add(new Reply(UUID.randomUUID().toString(), content, System.currentTimeMillis(),
                Reply.STATUS.NOT_SENT));
        save();
    }

    /**
     * Sends pending user replies and fetches new developer replies on a background thread.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> pending = new ArrayList<Reply>();
        long since = 0L;
        for (Reply reply : replies) {
            if (reply instanceof DevReply) {
                since = Math.max(since, reply.getTime());
            } else if (reply.getStatus() == Reply.STATUS.NOT_SENT) {
                pending.add(reply);
            }
        }
        final JSONObject request = new JSONObject();
        try {
            request.put("conversation", conversationId);
            String contact = userInfoPrefs.getString(KEY_CONTACT, null);
            request.put("contact", contact != null ? new JSONObject(contact) : new JSONObject());
            request.put("since", since);
            JSONArray sending = new JSONArray();
            for (Reply reply : pending) {
                sending.put(new JSONObject().put("id", reply.id).put("content", reply.getContent())
                        .put("time", reply.getTime()));
            }
            request.put("replies", sending);
        } catch (JSONException e) {
            Log.w(TAG, "Sync request could not be built", e);
            return;
        }
        final String url = serverPrefs.getString(KEY_BASE_URL, DEFAULT_BASE_URL) + SYNC_PATH;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = post(url, request.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyAnswer(pending, answer, listener);
                    }
                });
            }
        }, "FeedbackSync").start();
    }

    /** Points the conversation at another feedback server, e.g. "http://localhost:8080"; null or "" for the default. */
    public void setBaseUrl(String baseUrl) {
        SharedPreferences.Editor editor = serverPrefs.edit();
        if (baseUrl == null || baseUrl.isEmpty()) {
            editor.remove(KEY_BASE_URL);
        } else {
            editor.putString(KEY_BASE_URL, baseUrl.replaceAll("/+$", ""));
        }
        editor.commit();
    }

    private void applyAnswer(List<Reply> pending, JSONObject answer, SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        List<DevReply> received = new ArrayList<DevReply>();
        if (answer != null) {
            Set<String> taken = new HashSet<String>();
            JSONArray ids = answer.optJSONArray("sent");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                taken.add(ids.optString(i));
            }
            for (Reply reply : pending) {
                if (taken.contains(reply.id)) {
                    reply.setStatus(Reply.STATUS.SENT);
                    sent.add(reply);
                }
            }
            Set<String> known = new HashSet<String>();
            for (Reply reply : replies) {
                known.add(reply.id);
            }
            JSONArray devReplies = answer.optJSONArray("dev_replies");
            for (int i = 0; devReplies != null && i < devReplies.length(); i++) {
                JSONObject item = devReplies.optJSONObject(i);
                if (item != null && known.add(item.optString("id"))) {
                    DevReply reply = new DevReply(item.optString("id"), item.optString("content"),
                            item.optLong("time", System.currentTimeMillis()));
                    replies.add(reply);
                    received.add(reply);
                }
            }
            save();
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(received);
        }
    }

    // The JSON answer of a POST, or null when there is none.
    private static JSONObject post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return new JSONObject(bytes.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "Feedback sync failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void load() {
        String saved = prefs.getString(KEY_REPLIES, null);
        if (saved == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.getString("id");
                String content = item.getString("content");
                long time = item.getLong("time");
                if (TYPE_DEV.equals(item.optString("type"))) {
                    replies.add(new DevReply(id, content, time));
                } else {
                    Reply.STATUS status = Reply.STATUS.SENT.name().equals(item.optString("status"))
                            ? Reply.STATUS.SENT : Reply.STATUS.NOT_SENT;
                    replies.add(new Reply(id, content, time, status));
                }
            }
        } catch (JSONException e) {
            // A damaged store starts the conversation afresh rather than failing the screen.
            Log.w(TAG, "Saved conversation could not be read", e);
            replies.clear();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                JSONObject item = new JSONObject();
                item.put("id", reply.id);
                item.put("type", reply instanceof DevReply ? TYPE_DEV : TYPE_USER);
                item.put("content", reply.getContent());
                item.put("time", reply.getTime());
                item.put("status", reply.getStatus().name());
                array.put(item);
            }
        } catch (JSONException e) {
            Log.w(TAG, "Conversation could not be saved", e);
            return;
        }
        prefs.edit().putString(KEY_REPLIES, array.toString()).apply();
    }
}
