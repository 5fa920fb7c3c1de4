// Stand-in for the Weibo SDK's single sign-on handler, written from this app's callers. The SDK
// that hands the sign-in to the Weibo app is not part of this build, so every sign-in started here
// ends as cancelled; it never signs anyone in.
package com.sina.weibo.sdk.u3b1.u3b1;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.u3b1.u3b2_2;
import com.sina.weibo.sdk.u3b1.u3b4;

public final class u3b1_2 {
    private final Activity activity;
    private final u3b2_2 authInfo;

    public u3b1_2(Activity activity, u3b2_2 authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /**
     * Starts a sign-in. With no Weibo SDK to hand it to, the listener is told at once that it was
     * cancelled.
     */
    public void α(u3b4 listener) {
        if (listener != null) {
            listener.α();
        }
    }

    /**
     * Takes the result of the sign-in activity. None is ever started, so there is nothing to do.
     */
    public void α(int requestCode, int resultCode, Intent data) {
    }
}
