package com.opera.max.ui.text;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that makes the links of a text view tappable, like LinkMovementMethod, but
 * ignores a tap on a link that no installed app can open instead of crashing. One shared instance
 * serves every text view.
 */
public class TextLinkMovement extends LinkMovementMethod {
    private static TextLinkMovement instance;

    public static synchronized TextLinkMovement getInstance() {
        if (instance == null) {
            instance = new TextLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException e) {
            // The link names a scheme no app handles; the tap is consumed and nothing opens.
            return true;
        }
    }
}
