/*
 * Wraps a feedback agent in a lazily created singleton that must be given a Context through init
 * before sync, getContactInfo or onNewReply can do anything useful. sync pulls the default
 * conversation and hands new developer replies to a ReplySyncListener bound to this manager, which
 * reads the stored context to build its notification text. onNewReply posts a high-priority
 * notification that opens the conversation screen.
 */
package com.umeng.fb;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;
import com.opera.max.R;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.feedback.DrarinoConversationActivity;

public class DrarinoFeedbackManager {

    /**
     * A fixed id, so each new reply notification replaces the previous one instead of stacking.
     */
    private static final int NEW_REPLY_NOTIFICATION_ID = 0;

    public static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";

    private static DrarinoFeedbackManager sInstance;
    /**
     * Package-visible so ReplySyncListener can load strings from it; it is overwritten by every
     * init call.
     */
    Context mContext;
    private FeedbackAgent mUmengAgent;

    private final Conversation.SyncListener mSyncListener = new ReplySyncListener(this);

    public static DrarinoFeedbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new DrarinoFeedbackManager();
        }
        return sInstance;
    }

    /**
     * The agent is created only on the first call, so later calls swap the context but keep the
     * same agent.
     */
    public void init(final Context context) {
        mContext = context;
        if (mUmengAgent == null) {
            mUmengAgent = new FeedbackAgent(context);
        }
    }

    public FeedbackAgent getAgent() {
        return mUmengAgent;
    }

    /**
     * Does nothing until init has created the agent.
     */
    public void sync() {
        if (mUmengAgent != null) {
            final Conversation conversation = mUmengAgent.getDefaultConversation();
            conversation.sync(mSyncListener);
        }
    }

    /**
     * 获取用戶在反馈时输入的联系方式。 需要先init，不然可能拿不到保存在local的信息
     */
    public String getContactInfo() {
        // Returned unchanged when init has not run or no user info is stored.
        String contact = "";
        if (mUmengAgent != null) {
            final UserInfo userInfo = mUmengAgent.getUserInfo();
            if (userInfo != null) {
                // Reads only the entry stored under the plain-text key; a map without that key
                // yields null.
                contact = userInfo.getContact().get(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT);
            }
        }
        return contact;
    }

    final void onNewReply(String reply) {
        final NotificationManager nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intent = new Intent(mContext, DrarinoConversationActivity.class);
        // Needed so the activity can be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0 and refreshes
        // its data, rather than creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final String notificationTitle = mContext.getString(R.string.fb_dev_reply_notification_title);
        Notification notif = BoostNotificationManager.newBuilder(mContext, BoostNotificationManager.PROMO_CHANNEL_ID)
                .setSmallIcon(R.drawable.tip) //
                .setContentTitle((CharSequence) notificationTitle) //
                .setTicker(notificationTitle) //
                .setContentText(reply) //
                .setAutoCancel(true) //
                .setPriority(NotificationCompat.PRIORITY_HIGH) //
                .setCategory("promo") //
                .setContentIntent(pendingIntent) //
                .build();

        nm.notify(NEW_REPLY_NOTIFICATION_ID, notif);
    }
}
