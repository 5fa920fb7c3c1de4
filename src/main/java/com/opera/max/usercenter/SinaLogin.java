/*
 * Starts Sina Weibo login when a recent enough client app is installed. isAvailable checks the
 * package version, lazily builds the SDK objects for the current UserCenterActivity and starts
 * authorization with a SinaAuthListener. The activity's result must then be forwarded to
 * onActivityResult, which hands it to ssoHandler and clears it. saveAccessToken stores the uid and
 * token encrypted and the expiry in plain form.
 */
package com.opera.max.usercenter;

import android.content.Intent;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SinaLogin implements LoginHandler {

    private com.sina.weibo.sdk.u3b1.u3b2_2 authInfo;
    final LoginCallback callback;

    private static final String TAG = SinaLogin.class.getSimpleName();

    private static final String[] SINA_PACKAGES = new String[]{
            "com.sina.weibo"
    };

    private com.sina.weibo.sdk.u3b1.u3b1.u3b1_2 ssoHandler;
    com.sina.weibo.sdk.u3b1.u3b1_2 accessToken;

    public SinaLogin(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean isAvailable() {
        BoostApplication.getAppContext();
        // Stays false unless an installed, enabled package reports version 3.0.0 or later; if the
        // list held several packages, the last one with a version would decide.
        boolean supported = false;

        for (String pc : SINA_PACKAGES) {
            if (NetworkUtils.isPackageInstalled(pc) && NetworkUtils.isPackageEnabled(pc)) {
                String version = NetworkUtils.getPackageVersion(pc);
                if (!TextUtils.isEmpty(version)) {
                    supported = compareVersions(version, "3.0.0") >= 0;
                }
            }
        }

        // Returns true only after authorization has been started for the current activity.
        if (supported && UserCenterActivity.getCurrentActivity() != null) {
            if (authInfo == null) {
                authInfo = new com.sina.weibo.sdk.u3b1.u3b2_2(
                        BoostApplication.getAppContext(),
                        "YOUR_WEIBO_APP_KEY",
                        "http://accounts.example/share/callback/sina/",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
                                "friendships_groups_write,statuses_to_me_read," +
                                "follow_app_official_microblog,invitation_write");
            }

            // Reused across calls until onActivityResult clears it.
            if (ssoHandler == null) {
                ssoHandler = new com.sina.weibo.sdk.u3b1.u3b1.u3b1_2(UserCenterActivity.getCurrentActivity(), authInfo);
            }

            ssoHandler.α(new SinaAuthListener(this));
            return true;
        }

        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.α(requestCode, resultCode, data);
            // Cleared so that a later isAvailable builds a handler for whichever activity is
            // current then.
            ssoHandler = null;
        }
    }

    // Compares dotted version names part by part as numbers.
    private static int compareVersions(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        // Missing parts count as 0, so "3.0" equals "3.0.0"; "2.10.1" against "3.0.0" returns 2 -
        // 3 = -1 at the first part.
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int diff = versionPart(parts, i) - versionPart(otherParts, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        // Takes only leading digits, at most nine so parseInt cannot overflow; "5beta" counts as
        // 5, and a part without a leading digit counts as 0.
        Matcher matcher = Pattern.compile("^\\d{1,9}").matcher(parts[index]);
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }

    static void saveAccessToken(SinaLogin login) {
        if (login.accessToken != null) {
            // Marks the newly saved token as not yet sent to the server.
            UserPrefs.writePref("sina_acces_token_sent_to_server", Boolean.toString(false));
            UserPrefs.writeEncrypted("sina_uid", login.accessToken.β());
            UserPrefs.writeEncrypted("sina_access_token", login.accessToken.γ());
            UserPrefs.writePref("sina_expires_time", Long.toString(login.accessToken.δ()));
        }
    }
}
