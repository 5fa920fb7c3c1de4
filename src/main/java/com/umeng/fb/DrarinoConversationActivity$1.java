/*
 * Sync callback for the feedback conversation. When user replies are sent, it removes them from
 * the activity's in-progress set so their progress indicators hide. When developer replies arrive,
 * it redraws the list and scrolls to the last entry.
 */
package com.umeng.fb;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

class DrarinoConversationActivity$1 implements Conversation.SyncListener
{
    final DrarinoConversationActivity activity;
    
    DrarinoConversationActivity$1(DrarinoConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSendUserReply(List<Reply> list) {
        activity.repliesSending.removeAll(list);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveDevReply(List<DevReply> list) {
        activity.adapter.notifyDataSetChanged();
        activity.replyListView.setSelection(activity.adapter.getCount() - 1);
    }
}
