/*
 * Tracks which third-party platforms in PROVIDERS are bound to the user's account, and drives a
 * platform login. login either waits on a platform handler for an activity result or posts an
 * AuthEvent on the event bus. reportLogin posts a platform token, and its HTTP reply reaches
 * onBindResult or onLoginFailed through LoginBindCallback. Bind flags, the main account and the
 * login account are persisted in UserPrefs. Every outcome goes back to SessionManager under the
 * request code saved by login, so login must run before these callbacks.
 */
package com.opera.max.usercenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.ErrorReporter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.HttpMethod;
import com.opera.max.core.util.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AccountLoginManager implements LoginCallback {
    /**
     * Volatile so that the double-checked locking in getInstance hands out a fully constructed
     * instance.
     */
    private static volatile AccountLoginManager instance = null;
    /**
     * HTTP callbacks for reportLogin are delivered through this handler on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String TAG = AccountLoginManager.class.getSimpleName();
    /**
     * The only keys accounts holds; login rejects any other platform name with -1.
     */
    protected static final String[] PROVIDERS = {"sina", "qq", "renren"};
    /**
     * Maps each platform name to whether it is bound; only onBindResult and resetAccounts change
     * the flags after construction.
     */
    protected final JSONObject accounts = new JSONObject();
    private String mainAccount = null;
    /**
     * Platform of the login in progress; onBindResult decides success by this platform's flag in
     * the reply.
     */
    private String currentAccount = null;
    /**
     * Saved by login and handed back to SessionManager with every result.
     */
    private int requestCode;
    /**
     * Handler waiting for an activity result; it is cleared once the result is forwarded or the
     * login ends.
     */
    private LoginHandler pendingLogin = null;

    protected AccountLoginManager() {
        JSONObject jSONObject;
        try {
            this.mainAccount = UserPrefs.readPref("main_account");
            try {
                // A missing or malformed stored value leaves jSONObject null, so every platform
                // starts unbound.
                jSONObject = new JSONObject(UserPrefs.readPref("accounts"));
            } catch (Exception e) {
                jSONObject = null;
            }
            for (String str : PROVIDERS) {
                // For example, a stored {"qq":true} gives sina false, qq true and renren false.
                this.accounts.put(str, (jSONObject == null || !jSONObject.has(str)) ? false : jSONObject.getBoolean(str));
            }
        } catch (Exception e2) {
        }
    }

    public static AccountLoginManager getInstance() {
        if (instance == null) {
            synchronized (AccountLoginManager.class) {
                if (instance == null) {
                    instance = new AccountLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets requestCode and currentAccount first, so that every later callback reports to the right
     * request and checks the right platform.
     */
    public final void login(String str, int i) {
        this.requestCode = i;
        this.currentAccount = str;
        try {
            if (this.accounts.has(str)) {
                this.pendingLogin = null;
                if ("sina".equals(str)) {
                    this.pendingLogin = new SinaLogin(this);
                }
                // A usable handler means the login finishes in onActivityResult, so nothing else
                // is sent now.
                if (this.pendingLogin != null && this.pendingLogin.isAvailable()) {
                    return;
                }
                this.pendingLogin = null;
                // Otherwise the platform is requested through the event bus with the session
                // cookie minus its "opp_sid=" prefix, so "opp_sid=abc" is sent as "abc".
                EventBus.post(new AuthEvent(str, UserManager.getInstance().getCookie().replace("opp_sid=", ""), this));
                return;
            }
            onLoginFailed(-1);
        } catch (Exception e) {
            // Any exception on the way is reported with the same code, -1, as an unknown platform.
            onLoginFailed(-1);
        }
    }

    /**
     * Forwards only to the handler set by login and then drops it, so a second result for the same
     * login is ignored.
     */
    public final void onActivityResult(int i, int i2, Intent intent) {
        if (this.pendingLogin != null) {
            this.pendingLogin.onActivityResult(i, i2, intent);
            this.pendingLogin = null;
        }
    }

    /**
     * Receives the parsed reply from LoginBindCallback: per-platform bind flags, the session id as
     * str and the platform as str2.
     */
    @Override // com.opera.max.usercenter.LoginCallback
    public final void onBindResult(Map<String, Boolean> map, String str, String str2) {
        try {
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                // Platform keys in the reply that are not in PROVIDERS are ignored.
                if (this.accounts.has(entry.getKey())) {
                    this.accounts.put(entry.getKey(), entry.getValue().booleanValue());
                }
            }
            UserPrefs.writePref("accounts", this.accounts.toString());
            setMainAccount(str2);
        } catch (Exception e) {
        }
        // Success depends on the flag of the platform being logged in, not on the reply as a
        // whole; a reply that binds only qq still fails a sina login with -1.
        Boolean bool = map.get(this.currentAccount);
        if (bool != null && bool.booleanValue()) {
            setLoginAccount(this.currentAccount);
            SessionManager.getInstance().showSession(this.requestCode, str, str);
            return;
        }
        onLoginFailed(-1);
    }

    /**
     * Reports -2 for a user cancel, which keeps it apart from the failure codes.
     */
    @Override // com.opera.max.usercenter.LoginCallback
    public final void onLoginCancelled() {
        this.pendingLogin = null;
        SessionManager.getInstance();
        SessionManager.sendResult(this.requestCode, -2, null);
    }

    /**
     * Passes the code on unchanged, so the caller may receive a server status_code from
     * LoginBindCallback.
     */
    @Override // com.opera.max.usercenter.LoginCallback
    public final void onLoginFailed(int i) {
        this.pendingLogin = null;
        SessionManager.getInstance();
        SessionManager.sendResult(this.requestCode, i, null);
    }

    /**
     * Also persisted, so that getLoginAccountName can read it without this instance.
     */
    public final void setLoginAccount(String str) {
        this.currentAccount = str;
        UserPrefs.writePref("login_account", str);
    }

    /**
     * Returns an empty string when no login platform is stored or the stored one is not one of the
     * three providers.
     */
    public static String getLoginAccountName() {
        String str = "";
        String readPref = UserPrefs.readPref("login_account");
        if (!TextUtils.isEmpty(readPref)) {
            Resources resources = BoostApplication.getAppContext().getResources();
            if (readPref.equals("sina")) {
                str = resources.getString(R.string.account_name_sina);
            } else if (readPref.equals("qq")) {
                str = resources.getString(R.string.account_name_qq);
            } else if (readPref.equals("renren")) {
                str = resources.getString(R.string.account_name_renren);
            }
        }
        return str;
    }

    /**
     * Builds a form body such as "platform=qq&service_uid=7&access_token=a+b&expires_at=99";
     * URLEncoder turns the space in a token "a b" into "+".
     */
    public final void reportLogin(String platform, String accessToken, String serviceUid, long expiresAt) {
        StringBuilder sb = new StringBuilder();
        sb.append("platform=" + formEncode(platform) + "&").append("service_uid=" + formEncode(serviceUid) + "&").append("access_token=" + formEncode(accessToken) + "&").append("expires_at=" + Long.toString(expiresAt));
        HttpRequest httpRequest = new HttpRequest(BoostApplication.getAppContext(), UserCenterUrls.of("http://social.example/v2/sdk/login/"));
        httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
        httpRequest.setMethod(HttpMethod.POST);
        httpRequest.setBody(sb.toString());
        httpRequest.setCallback(new LoginBindCallback(this, platform), mainHandler);
        httpRequest.execute();
    }

    /**
     * String.valueOf turns a null into the text "null" before encoding; if UTF-8 were unsupported,
     * the raw text would be sent.
     */
    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Clears the main account and unbinds every provider, then persists the flags so the next
     * construction starts unbound as well.
     */
    public final void resetAccounts() {
        setMainAccount("");
        try {
            for (String str : PROVIDERS) {
                this.accounts.put(str, false);
            }
        } catch (JSONException e) {
            ErrorReporter.report();
        }
        UserPrefs.writePref("accounts", this.accounts.toString());
    }

    /**
     * The platform the account was created with, or empty for an account of the passport itself.
     */
    public final String getMainAccount() {
        // A null field comes back as the empty string, so callers need no null check.
        return this.mainAccount != null ? this.mainAccount : "";
    }

    /**
     * The field and the pref are written together so that a later construction reads the same
     * value.
     */
    public final void setMainAccount(String str) {
        this.mainAccount = str;
        UserPrefs.writePref("main_account", str);
    }
}
