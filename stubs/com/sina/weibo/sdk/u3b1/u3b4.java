// Stand-in for the Weibo SDK's sign-in listener, written from this app's callers.
package com.sina.weibo.sdk.u3b1;

import android.os.Bundle;

/**
 * Hears how a Weibo sign-in ended: α(values) with the answer's values, α() when it was cancelled,
 * β() when it failed.
 */
public interface u3b4 {
    void α(Bundle values);

    void α();

    void β();
}
