/*
 * Editor-action listener for the reply field. Action code 4 sends the reply and consumes the
 * event; any other action returns false so default handling continues.
 */
package com.umeng.fb;

import android.view.KeyEvent;
import android.widget.TextView;

class DrarinoConversationActivity$3
    implements android.widget.TextView.OnEditorActionListener
{

    final DrarinoConversationActivity activity;

    DrarinoConversationActivity$3(DrarinoConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        if(i == 4)
        {
            activity.sendUserReply();
            return true;
        } else
        {
            return false;
        }
    }
}
