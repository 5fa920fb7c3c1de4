/*
 * Click handler for the conversation header that opens DrarinoContactActivity. On return, the
 * conversation screen rereads the contact line in onResume.
 */
package com.umeng.fb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

class DrarinoConversationActivity$2
    implements android.view.View.OnClickListener
{

    final DrarinoConversationActivity activity;

    DrarinoConversationActivity$2(DrarinoConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view)
    {
        Intent intent = new Intent();                  
        intent.setClass(activity, com.opera.max.ui.feedback.DrarinoContactActivity.class);
        activity.startActivity(intent);
    }
}
