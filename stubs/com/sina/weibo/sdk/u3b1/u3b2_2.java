// Stand-in for the Weibo SDK's app description, written from this app's callers: a plain holder
// for the app key, redirect address and scope a sign-in would ask for.
package com.sina.weibo.sdk.u3b1;

import android.content.Context;

public final class u3b2_2 {
    final Context context;
    final String appKey;
    final String redirectUrl;
    final String scope;

    public u3b2_2(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
