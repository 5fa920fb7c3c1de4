// Stand-in for the WeChat SDK's API factory, written from this app's callers. The SDK's own
// protocol with WeChat is not part of this build: the APIs made here look for the WeChat app
// (package com.tencent.mm) on the device and hand a share to it as an intent with plain extras.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Makes {@link u3b2_2} handles.
 */
public final class u3b5 {
    private u3b5() {
    }

    public static u3b2_2 α(Context context, String appId) {
        return new AppApi(context, appId);
    }

    public static u3b2_2 α(Context context) {
        return new AppApi(context, null);
    }

    /**
     * Talks to the WeChat app installed on the device. Its API level is the integer the app
     * declares in its manifest meta-data under {@link #API_LEVEL_KEY}; an app without one, or no
     * app, has level 0 and takes no requests. A request starts WeChat with the message in the
     * extras {@link #EXTRA_TRANSACTION}, {@link #EXTRA_SCENE}, {@link #EXTRA_TITLE},
     * {@link #EXTRA_DESCRIPTION}, {@link #EXTRA_WEBPAGE_URL}, {@link #EXTRA_THUMB} and
     * {@link #EXTRA_APP_ID}.
     */
    static final class AppApi implements u3b2_2 {
        static final String PACKAGE = "com.tencent.mm";
        static final String API_LEVEL_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";
        static final String ACTION_SEND = "com.tencent.mm.sdk.openapi.SEND_MESSAGE";
        static final String EXTRA_TRANSACTION = "transaction";
        static final String EXTRA_SCENE = "scene";
        static final String EXTRA_TITLE = "title";
        static final String EXTRA_DESCRIPTION = "description";
        static final String EXTRA_WEBPAGE_URL = "webpage_url";
        static final String EXTRA_THUMB = "thumb_data";
        static final String EXTRA_APP_ID = "app_id";

        private final Context context;
        private String appId;

        AppApi(Context context, String appId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.appId = appId;
        }

        private ApplicationInfo wechat() {
            try {
                return context.getPackageManager().getApplicationInfo(PACKAGE, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean α() {
            return wechat() != null;
        }

        @Override
        public boolean β() {
            return γ() > 0;
        }

        @Override
        public int γ() {
            ApplicationInfo info = wechat();
            Bundle metaData = info != null ? info.metaData : null;
            return metaData != null ? metaData.getInt(API_LEVEL_KEY, 0) : 0;
        }

        @Override
        public boolean δ() {
            return β();
        }

        @Override
        public boolean α(u3b4 request) {
            if (request == null || request.β == null || !β()) {
                return false;
            }
            WXMediaMessage message = request.β;
            Intent intent = new Intent(ACTION_SEND);
            intent.setPackage(PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TRANSACTION, request.α);
            intent.putExtra(EXTRA_SCENE, request.γ);
            intent.putExtra(EXTRA_TITLE, message.title);
            intent.putExtra(EXTRA_DESCRIPTION, message.description);
            if (message.mediaObject instanceof WXWebpageObject) {
                intent.putExtra(EXTRA_WEBPAGE_URL, ((WXWebpageObject) message.mediaObject).webpageUrl);
            }
            intent.putExtra(EXTRA_THUMB, message.thumbData);
            intent.putExtra(EXTRA_APP_ID, appId);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean α(String appId) {
            this.appId = appId;
            return α();
        }
    }
}
