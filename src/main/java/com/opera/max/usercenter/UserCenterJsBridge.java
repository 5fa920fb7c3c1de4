/*
 * Exposes methods to JavaScript in the user center page, so the page can read user, network and
 * URL data and trigger native actions such as toasts, sharing, analytics, session requests, page
 * opening and avatar picking. Getters run on the calling thread and return JSON strings or plain
 * values directly. Each void method posts its work to a main-looper Handler, so the work runs
 * later on the main thread and the page gets no result back. Closing goes out as a CloseEvent on
 * EventBus rather than as a direct call on the activity.
 */
package com.opera.max.usercenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.opera.max.R;
import com.opera.max.core.analytics.AnalyticsTracker;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.JsBridge;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.share.ShareContent;
import com.opera.max.share.ShareDialog;
import com.opera.max.share.ShareManager;

import org.json.JSONException;
import org.json.JSONObject;

class UserCenterJsBridge extends JsBridge {
    private static final String TAG = UserCenterJsBridge.class.getSimpleName();
    /**
     * Shared main-thread handler; JavaScript calls these methods off the main thread, so UI and
     * state work is posted here.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    final UserCenterActivity activity;

    /**
     * The activity serves as toast context, fragment manager source and avatar picker host.
     */
    UserCenterJsBridge(UserCenterActivity ctx) {
        this.activity = ctx;
    }

    /**
     * Answers synchronously from NetworkUtils on the caller's thread.
     */
    @JavascriptInterface
    public boolean isOnline() {
        return NetworkUtils.isOnline();
    }

    @JavascriptInterface
    public boolean isNightModeOn() {
        return false;
    }

    /**
     * Snapshot of the user as a JSON string with name, pending saved traffic total, last
     * third-party login account, avatar URL and masked phone; null if building the JSON fails.
     */
    @JavascriptInterface
    public String getUserInfo() {
        try {
            final JSONObject json = new JSONObject();
            json.put("username", UserManager.getInstance().getUserName());
            json.put("pending_saving_traffic", TrafficUploader.getInstance().getTrafficSnapshot().getTotal());
            json.put("last_logined_thirdparty", AccountLoginManager.getInstance().getLoginAccountName());
            json.put("head_portrait_url", UserManager.getInstance().getHeadPortraitUrl());
            json.put("bind_phone", UserManager.getInstance().getPhone());
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Only the gift center URL is exposed, passed through UserCenterUrls.of.
     */
    @JavascriptInterface
    public String getUrls() {
        try {
            final JSONObject json = new JSONObject();
            json.put("gift_center", UserCenterUrls.of("http://gifts.vendor.example/"));
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @JavascriptInterface
    public void close(int userInfoChanged) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                EventBus.post(new CloseEvent());
            }
        });
    }

    @JavascriptInterface
    public void showToastMessage(final String text) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                ToastUtils.show(Toast.makeText(activity, text, Toast.LENGTH_LONG));
            }
        });
    }

    @JavascriptInterface
    public void logEvt(final String evt, final String json) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                AnalyticsTracker.getInstance().logEvent(evt);
            }
        });
    }

    @JavascriptInterface
    public void socialShare(final String imageUrl, final String shortText, final String longText, final String url) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // When sharing is supported, shortText becomes the title, longText the body and
                // url the page link; otherwise a localized toast is shown instead.
                if (ShareManager.getInstance().isWeixinSupported()) {
                    ShareContent shareContent = ShareContent.create();
                    shareContent.setTitle(shortText);
                    shareContent.setText(longText);
                    shareContent.setPageUrl(url);
                    ShareDialog.show(activity.getFragmentManager(), shareContent);
                } else {
                    String text = activity.getResources().getString(R.string.v2_un_install_wechat);
                    ToastUtils.show(Toast.makeText(activity, text, Toast.LENGTH_LONG));
                }
            }
        });
    }

    // sync
    @JavascriptInterface
    public String syncGetApiPath() {
        // The passport base URL doubles as the sync API path.
        return SyncConfig.getPassportUrl();
    }

    @JavascriptInterface
    public void syncClose() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Sync is closed before the CloseEvent is posted, within the same main-thread
                // task.
                SyncConfig.closeSync();
                EventBus.post(new CloseEvent());
            }
        });
    }

    @JavascriptInterface
    public boolean syncIsEnabled(final String uid) {
        return SyncConfig.isEnabled();
    }

    @JavascriptInterface
    public void syncEnable(final String uid, final boolean reset) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                SyncConfig.enableSync();
            }
        });
    }

    /**
     * Parses on the calling thread and applies on the main thread; optString yields an empty
     * string for absent keys, so a missing or empty field keeps the stored value, and malformed
     * JSON is dropped with no effect.
     */
    @JavascriptInterface
    public void updateUserInfoIfNeed(String json) {
        try {
            final JSONObject user = new JSONObject(json);
            final String avatarUrl = user.optString("avatar_url");
            final String bindedPhone = user.optString("binded_phone");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        UserManager.getInstance().setHeadPortraitUrl(avatarUrl);
                    }
                    if (!TextUtils.isEmpty(bindedPhone)) {
                        // setPhone stores a masked form, not the raw number.
                        UserManager.getInstance().setPhone(bindedPhone);
                    }
                }
            });
        } catch (JSONException e) {
            // Ignored
        }
    }

    @JavascriptInterface
    public String syncGetOperaLinkImportUrl() {
        return SyncConfig.getOperaLinkImportPath();
    }

    /**
     * The action code and JSON payload go unchanged to SessionManager on the main thread.
     */
    @JavascriptInterface
    public void passportRequest(final int action, final String json) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                SessionManager.getInstance().handleAction(action, json);
            }
        });
    }

    /**
     * Empty or null URLs are dropped before posting; a nonzero isSilent means silent.
     */
    @JavascriptInterface
    public void requestOpenPage(final String url, final int isSilent) {
        if (TextUtils.isEmpty(url)) return;
        handler.post(new Runnable() {
            @Override
            public final void run() {
                UserCenterActivity.openPage(url, isSilent != 0);
            }
        });
    }

    @JavascriptInterface
    public void openUrlInBrowser(final String url, final boolean isSilent) {
        if (TextUtils.isEmpty(url)) return;
        handler.post(new Runnable() {
            @Override
            public final void run() {
                assert (false);
            }
        });
    }

    /**
     * A nonzero amount is passed to the avatar picker as true.
     */
    @JavascriptInterface
    public void requestHeadPortrait(final int size, final int amount) {
        handler.post(new Runnable() {
            @Override public final void run() {
                new AvatarUploader().pickAvatar(activity, size, amount != 0);
            }
        });
    }
}
