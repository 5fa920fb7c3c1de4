// Stand-in for the Weibo SDK's access token, written from this app's callers: reads the token
// out of a sign-in answer's values.
package com.sina.weibo.sdk.u3b1;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A Weibo access token: β() the user id, γ() the token, δ() when it expires (milliseconds since
 * the epoch, 0 when unknown). α() says whether it holds a token at all.
 */
public final class u3b1_2 {
    private final String uid;
    private final String token;
    private final long expiresAt;

    private u3b1_2(String uid, String token, long expiresAt) {
        this.uid = uid;
        this.token = token;
        this.expiresAt = expiresAt;
    }

    /**
     * Reads "uid", "access_token" and "expires_in" (seconds from now) from the values.
     */
    public static u3b1_2 α(Bundle values) {
        if (values == null) {
            return new u3b1_2("", "", 0L);
        }
        String uid = values.getString("uid", "");
        String token = values.getString("access_token", "");
        long expiresAt = 0L;
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                long seconds = Long.parseLong(expiresIn.trim());
                if (seconds > 0) {
                    expiresAt = System.currentTimeMillis() + seconds * 1000L;
                }
            } catch (NumberFormatException e) {
                // Left unknown.
            }
        }
        return new u3b1_2(uid, token, expiresAt);
    }

    public boolean α() {
        return !TextUtils.isEmpty(token) && (expiresAt == 0L || expiresAt > System.currentTimeMillis());
    }

    public String β() {
        return uid;
    }

    public String γ() {
        return token;
    }

    public long δ() {
        return expiresAt;
    }
}
