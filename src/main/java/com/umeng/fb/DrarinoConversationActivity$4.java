/*
 * Send-button handler. Like the editor action, it calls sendUserReply, which ignores blank input.
 */
package com.umeng.fb;

import android.view.View;

class DrarinoConversationActivity$4
    implements android.view.View.OnClickListener
{

    final DrarinoConversationActivity activity;

    DrarinoConversationActivity$4(DrarinoConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.sendUserReply();
    }
}
