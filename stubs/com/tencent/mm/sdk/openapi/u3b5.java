// Stand-in for the WeChat SDK's API factory, written from this app's callers. The SDK that talks
// to WeChat is not part of this build, so every API it makes reports WeChat as not installed and
// sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes {@link u3b2_2} handles.
 */
public final class u3b5 {
    private u3b5() {
    }

    public static u3b2_2 α(Context context, String appId) {
        return new NotInstalledApi();
    }

    public static u3b2_2 α(Context context) {
        return new NotInstalledApi();
    }

    /**
     * Answers every question as if WeChat were missing: not installed, no API level, nothing sent.
     */
    private static final class NotInstalledApi implements u3b2_2 {
        @Override
        public boolean α() {
            return false;
        }

        @Override
        public boolean β() {
            return false;
        }

        @Override
        public int γ() {
            return 0;
        }

        @Override
        public boolean δ() {
            return false;
        }

        @Override
        public boolean α(u3b4 request) {
            return false;
        }

        @Override
        public boolean α(String appId) {
            return false;
        }
    }
}
