/*
 * Receives the results of a conversation sync and turns newly arrived developer replies into one
 * notification text. Messages the user has sent are ignored.
 */
package com.umeng.fb;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;
import java.util.Locale;
import com.opera.max.R;
import com.opera.max.ui.BoostNotificationManager;

class ReplySyncListener implements Conversation.SyncListener {

    final DrarinoFeedbackManager manager;

    ReplySyncListener(DrarinoFeedbackManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSendUserReply(List<Reply> sentMessages) {
    }

    @Override
    public void onReceiveDevReply(List<DevReply> newReplies) {
        // A null or empty list produces no notification.
        if (newReplies != null && newReplies.size() > 0) {
            final String content;
            // One reply puts its own content into the format string; with several, only the count
            // is shown, so three replies format the number 3.
            if (newReplies.size() == 1) {
                final String notificationContent = manager.mContext
                        .getString(R.string.fb_dev_get_one_reply_string);
                // Locale.US keeps number formatting the same on every device locale.
                content = String.format(Locale.US, notificationContent, newReplies.get(0)
                        .getContent());
            } else {
                final String notificationContent = manager.mContext
                        .getString(R.string.fb_get_multiple_reply_string);
                content = String.format(Locale.US, notificationContent, newReplies.size());
            }

            // Failures while showing the notification are swallowed
            try {
                BoostNotificationManager.showDrarinoConversationNotification(manager.mContext, content);
            } catch (Exception e) {

                // ignore
            }
        }
    }
}
