/*
 * Rows are built by getView, which reuses a recycled row and its cached ViewHolder or inflates a
 * new one. It then fills the row from the conversation's reply at that position. Both getCount and
 * getView read through getMessages, so they always see the activity's current conversation. A user
 * reply shows its progress mark only while it has not been sent and the activity's pendingReplies
 * still holds it.
 */
package com.opera.max.ui.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.opera.max.R;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.DateFormat;
import java.util.List;

/**
 * Rows of the feedback conversation: each shows the date and either the developer's or the
 * user's text, with a progress mark on user messages still pending. It reads the conversation's
 * live list, so the activity calls notifyDataSetChanged whenever that list changes.
 */
class MessageAdapter extends BaseAdapter {

    private final DrarinoConversationActivity activity;
    private final LayoutInflater inflater;

    MessageAdapter(DrarinoConversationActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null until the activity has a conversation; getCount turns that into 0 rows, and the list
     * asks getItem and getView only for positions below getCount.
     */
    private List<Reply> getMessages() {
        return activity.conversation != null ? activity.conversation.getReplyList() : null;
    }

    @Override
    public int getCount() {
        List<Reply> messages = getMessages();
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id; the position is used, so ids shift when replies are added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the four views once per new row and keeps them in the tag, so a
        // recycled row skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drarino_fb_reply_item, parent, false);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.drarino_reply_item_date);
            holder.devContent = (TextView) convertView.findViewById(R.id.drarino_reply_item_dev_content);
            holder.userContent = (TextView) convertView.findViewById(R.id.drarino_reply_item_cus_content);
            holder.progress = convertView.findViewById(R.id.drarino_reply_item_pb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Reply message = getMessages().get(position);
        // Each branch sets every visibility because a recycled row may last have shown the other
        // kind; without this, a developer row could keep a user row's progress mark.
        if (message instanceof DevReply) {
            holder.userContent.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.devContent.setVisibility(View.VISIBLE);
            holder.devContent.setText(message.getContent());
        } else {
            holder.devContent.setVisibility(View.GONE);
            holder.userContent.setVisibility(View.VISIBLE);
            holder.userContent.setText(message.getContent());
            // The mark shows only while a message the user just sent waits for the sync.
            boolean pending = message.getStatus() != Reply.STATUS.SENT
                    && activity.pendingReplies.contains(message);
            holder.progress.setVisibility(pending ? View.VISIBLE : View.GONE);
        }
        holder.date.setText(DateFormat.getDateTimeInstance().format(message.getDatetime()));
        return convertView;
    }

    private static final class ViewHolder {
        TextView date;
        TextView devContent;
        TextView userContent;
        View progress;
    }
}
