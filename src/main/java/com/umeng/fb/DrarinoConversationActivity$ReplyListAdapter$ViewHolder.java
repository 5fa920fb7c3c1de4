/*
 * Holds the date, developer-text and user-text views of one reply row, so the adapter finds them
 * once per inflated row.
 */
package com.umeng.fb;

import android.widget.TextView;

class DrarinoConversationActivity$ReplyListAdapter$ViewHolder
{
    TextView replyDate;
    TextView replyDev;
    TextView replyCus;
    final DrarinoConversationActivity$ReplyListAdapter adapter;

    DrarinoConversationActivity$ReplyListAdapter$ViewHolder(DrarinoConversationActivity$ReplyListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
