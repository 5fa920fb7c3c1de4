// Stand-in for the WeChat SDK's log helper, written from its one caller in
// com.tencent.mm.sdk.u3b3.u3b2_2: writes the message to the Android log as an error.
package com.tencent.mm.sdk.u3b2;

import android.util.Log;

public final class u3b1_2 {
    private u3b1_2() {
    }

    public static void α(String tag, String message) {
        Log.e(tag, message);
    }
}
