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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The user's feedback conversation, kept on the device in SharedPreferences so it survives
 * restarts. The app names no feedback server, so a sync sends nothing: user replies stay
 * {@link Reply.STATUS#NOT_SENT} (pending) and no developer replies arrive. A sync still reports
 * its (empty) results to the listener on the main thread, as a finished sync would.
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

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Reply> replies = new ArrayList<Reply>();

    /** Loads the conversation saved on this device; used by FeedbackAgent. */
    public Conversation(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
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
     * Sends pending user replies and fetches new developer replies. With no feedback server
     * named, the pending replies are kept for a later sync and nothing is fetched.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = Collections.emptyList();
        final List<DevReply> received = Collections.emptyList();
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(received);
            }
        });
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
