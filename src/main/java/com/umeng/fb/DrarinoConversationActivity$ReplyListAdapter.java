/*
 * Shows the activity's default conversation as a list, reading the live reply list on each call
 * rather than keeping a copy. Rows are inflated once and reused through the ViewHolder stored as
 * their tag. Developer replies go into one text view and user replies into another. A progress
 * indicator shows while a user reply is still being sent, and every row shows the reply's date and
 * time.
 */
package com.umeng.fb;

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
import java.text.SimpleDateFormat;
import java.util.List;

class DrarinoConversationActivity$ReplyListAdapter extends BaseAdapter 
{
    final DrarinoConversationActivity activity;
 
    public DrarinoConversationActivity$ReplyListAdapter(DrarinoConversationActivity activity, Context context)
    {
        super();
        this.activity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        List<Reply> replyList = activity.defaultConversation.getReplyList();
        // A null reply list counts as empty, so the list shows no rows.
        return replyList != null ? replyList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // position must be below getCount; it indexes the live reply list directly.
        return activity.defaultConversation.getReplyList().get(position);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup)
    {
        DrarinoConversationActivity$ReplyListAdapter$ViewHolder holder;
        if(convertView == null)
        {
            // Inflated without a parent. The holder saved as the tag lets a recycled row skip the
            // findViewById lookups.
            convertView = mInflater.inflate(R.layout.drarino_fb_reply_item, null);
            holder = new DrarinoConversationActivity$ReplyListAdapter$ViewHolder(this);
            holder.replyDate = (TextView)convertView.findViewById(R.id.drarino_reply_item_date);
            holder.replyDev = (TextView)convertView.findViewById(R.id.drarino_reply_item_dev_content);
            holder.replyCus = (TextView)convertView.findViewById(R.id.drarino_reply_item_cus_content);
            convertView.setTag(holder);
        } else
        {
            holder = (DrarinoConversationActivity$ReplyListAdapter$ViewHolder)convertView.getTag();
        }
        
        Reply item = activity.defaultConversation.getReplyList().get(position);
        if(item instanceof DevReply)
        {
            holder.replyCus.setVisibility(View.GONE);
            holder.replyDev.setVisibility(View.VISIBLE);
            holder.replyDev.setText(item.getContent());
            // The progress view is not in the holder, so it is looked up on each bind. Developer
            // replies always hide it.
            convertView.findViewById(R.id.drarino_reply_item_pb).setVisibility(View.GONE);
        } else{
            holder.replyCus.setVisibility(View.VISIBLE);
            holder.replyDev.setVisibility(View.GONE);
            holder.replyCus.setText(item.getContent());
            // show the progress indicator only while an unsent reply is being sent
            if(Reply.STATUS.SENT == item.getStatus() || !activity.repliesSending.contains(item))
            {
            	convertView.findViewById(R.id.drarino_reply_item_pb).setVisibility(View.GONE);
            } else{
            	convertView.findViewById(R.id.drarino_reply_item_pb).setVisibility(View.VISIBLE);
            }
        }

        // The default-locale date-time format, created for each row bound.
        DateFormat format = SimpleDateFormat.getDateTimeInstance();
        holder.replyDate.setText(format.format(item.getDatetime()));
        return convertView;
    }
    
    Context mContext;  
    LayoutInflater mInflater;
 
   
}
