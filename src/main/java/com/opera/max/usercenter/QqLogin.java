/*
 * Runs the QQ token login: buildAuthUrl makes an authorization URL with response_type=token, and
 * LoginDialog.handleUrl passes the matching redirect to handleRedirect. handleRedirect reads the
 * token, openid and expiry from the redirect. When openid is missing, it fetches it with an HTTP
 * GET whose callback runs on the main looper. Success reports the token, openid and expiry to
 * AccountLoginManager, while a parse error or a missing value ends in onLoginFailed(-1).
 */
package com.opera.max.usercenter;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.HttpCallback;
import com.opera.max.core.util.HttpMethod;
import com.opera.max.core.util.HttpRequest;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class QqLogin {

    private static final String TAG = QqLogin.class.getSimpleName();

    final private LoginCallback callback;
    private String accessToken;
    /**
     * auth_time plus expires_in, e.g. 1000 + 7200 = 8200; it stays 0 when either value is 0, and
     * handleRedirect treats that as a failure.
     */
    private long expiresAt;
    String openId;

    /**
     * Delivers the m_me response callback on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QqLogin(LoginCallback callback) {
        this.callback = callback;
    }

    public static String buildAuthUrl() {
        final String client_id = "YOUR_QQ_APP_ID";
        final String redirect_url = getRedirectUrl();
        final String scope = "get_user_info,get_simple_userinfo,get_user_profile," +
                "get_app_friends,upload_photo,add_share,add_topic,list_album,upload_pic," +
                "add_album,set_user_face,get_vip_info,get_vip_rich_info," +
                "get_intimate_friends_weibo,match_nick_tips_weibo";

        return String.format(Locale.US,
                "https://openmobile.qq.com/oauth2.0/m_authorize?"
                        + "client_id=%s&response_type=token&scope=%s&redirect_uri=%s",
                client_id, scope, redirect_url);
    }

    /**
     * LoginDialog.handleUrl matches this URL by prefix to detect the end of the QQ flow.
     */
    public static String getRedirectUrl() {
        return "auth://tauth.qq.com/";
    }

    public final void handleRedirect(String url) {
        try {
            Uri uri = Uri.parse(url.replaceFirst("\\?#", "?"));
            accessToken = uri.getQueryParameter("access_token");
            openId = uri.getQueryParameter("openid");
            // parseLong throws on a missing value, and the outer catch turns that into a failure.
            long expiresIn = Long.parseLong(uri.getQueryParameter("expires_in"));
            long authTime = Long.parseLong(uri.getQueryParameter("auth_time"));
            if (expiresIn != 0 && authTime != 0) {
                expiresAt = authTime + expiresIn;
            }

            if (!TextUtils.isEmpty(accessToken) && expiresAt != 0) {
                if (!TextUtils.isEmpty(openId)) {
                    onLoginSuccess();
                } else {
                    // The redirect carried no openid, so ask QQ for it with the token.
                    String userInfo = String.format(Locale.US,
                            "https://openmobile.qq.com/oauth2.0/m_me?access_token=%s",
                            accessToken);

                    HttpRequest request = new HttpRequest(
                            BoostApplication.getAppContext(), userInfo);
                    request.setMethod(HttpMethod.GET);
                    request.setCallback(new HttpCallback() {
                        @Override
                        public void onCancel() {
                            onLoginFailure();
                        }

                        @Override
                        public void onErrorCode(int statusCode) {

                        }

                        @Override
                        public void onResponse(byte[] bytes, int offset, int length) {
                            String userInfo = new String(bytes, offset, length);
                            try {
                                // Cuts out the text from the first { to the last } so that only
                                // the JSON object is parsed.
                                Matcher matcher = Pattern.compile("\\{.+\\}").matcher(userInfo);
                                if (matcher.find()) {
                                    userInfo = matcher.group(0);
                                    JSONObject obj = new JSONObject(userInfo);
                                    openId = obj.getString("openid");
                                }
                            } catch (Exception ignored) {
                                // A parse error empties openId, so the check below reports
                                // failure.
                                openId = "";
                            }

                            if (!TextUtils.isEmpty(openId)) {
                                onLoginSuccess();
                            } else {
                                onLoginFailure();
                            }
                        }
                    }, mainHandler);
                    request.send();
                }
                // Returning here skips the final failure call; the asynchronous path reports its
                // own outcome.
                return;
            }
        } catch (Exception ignored) {
        }
        onLoginFailure();
    }

    /**
     * Reports through AccountLoginManager rather than through the callback; a null callback only
     * suppresses the report.
     */
    final void onLoginSuccess() {
        if (callback != null) {
            AccountLoginManager.getInstance().reportLogin("qq", accessToken, openId, expiresAt);
        }
    }

    final void onLoginFailure() {
        if (callback != null) {
            // -1 is the code the QQ and Sina paths pass when there is no server status.
            callback.onLoginFailed(-1);
        }
    }
}
