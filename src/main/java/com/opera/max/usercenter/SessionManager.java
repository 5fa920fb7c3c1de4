package com.opera.max.usercenter;

import android.text.TextUtils;

import com.opera.max.core.util.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the passport actions the user center page asks for and reports each result back to the
 * page. Actions that start a session (sign up, sign in, showing a session) store the signed-in
 * user on success. Results reach the page through its onPassportResult(code, status, data)
 * function, where code is the action or the login request code and status 20000 means success.
 */
final class SessionManager {
    static final int STATUS_OK = 20000;

    private static final SessionManager instance = new SessionManager();

    private SessionManager() {
    }

    static SessionManager getInstance() {
        return instance;
    }

    /**
     * Sends one passport action for the page. json holds the action's parameters; a value that is
     * not a JSON object is answered with status -1 without sending anything. Parameters naming a
     * "platform" start that service's sign-in instead.
     */
    void handleAction(final int action, String json) {
        final JSONObject params;
        try {
            params = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            sendResult(action, -1, null);
            return;
        }
        if (params.has("platform")) {
            // A sign-in through another service ("qq", "sina" or "renren"); it reports back under
            // the action.
            AccountLoginManager.getInstance().login(params.optString("platform"), action);
            return;
        }
        EventBus.post(new ProgressEvent(true));
        SessionRequest.send(action, params, new RequestCallback() {
            @Override
            public String getCookie() {
                return UserManager.getInstance().getCookie();
            }

            @Override
            public String getBody() {
                return params.toString();
            }

            @Override
            public void onResponse(int status, JSONObject response) {
                EventBus.post(new ProgressEvent(false));
                if (status == STATUS_OK) {
                    if (startsSession(action) && response != null) {
                        applySession(response, null);
                    } else if (action == UserAction.SIGN_OUT.ordinal()) {
                        UserManager.getInstance().setState(0);
                    }
                }
                sendResult(action, status, response);
            }
        });
    }

    /**
     * Completes a third-party login: asks the passport who owns the session and signs that user
     * in, then reports the result under the login's request code.
     */
    void showSession(final int requestCode, String session, String token) {
        final String cookie = "opp_sid=" + session;
        final JSONObject params = new JSONObject();
        try {
            params.put("sid", session);
            params.put("token", token);
        } catch (JSONException ignored) {
            // Keys and values are plain strings.
        }
        SessionRequest.send(UserAction.SESSION_SHOW.ordinal(), params, new RequestCallback() {
            @Override
            public String getCookie() {
                return cookie;
            }

            @Override
            public String getBody() {
                return params.toString();
            }

            @Override
            public void onResponse(int status, JSONObject response) {
                if (status == STATUS_OK && response != null) {
                    applySession(response, cookie);
                }
                sendResult(requestCode, status, response);
            }
        });
    }

    /**
     * Reports a result to the page. data may be null.
     */
    static void sendResult(int requestCode, int status, JSONObject data) {
        UserCenterActivity.runScript("if (window.onPassportResult) { onPassportResult("
                + requestCode + "," + status + "," + (data != null ? data.toString() : "null") + "); }");
    }

    private static boolean startsSession(int action) {
        return action == UserAction.SIGN_UP.ordinal() || action == UserAction.SIGN_IN.ordinal()
                || action == UserAction.SESSION_SHOW.ordinal();
    }

    /**
     * Stores the user a session reply describes. The user fields are read from "data" when the
     * reply has it, else from the reply itself. Without a given cookie one is made from "sid".
     */
    private static void applySession(JSONObject response, String cookie) {
        JSONObject user = response.optJSONObject("data");
        if (user == null) {
            user = response;
        }
        UserManager manager = UserManager.getInstance();
        String sid = user.optString("sid");
        if (cookie == null && !TextUtils.isEmpty(sid)) {
            cookie = "opp_sid=" + sid;
        }
        if (cookie != null) {
            manager.saveCookie(cookie);
        }
        manager.login(user.optString("username"), user.optString("uid"), user.optString("token"));
        manager.setState(2);
        if (user.has("nickname")) {
            UserManager.setNickName(user.optString("nickname"));
        }
        if (user.has("phone")) {
            UserManager.setPhone(user.optString("phone"));
        }
        if (user.has("avatar_url")) {
            manager.setHeadPortraitUrl(user.optString("avatar_url"));
        }
        if (user.has("credit")) {
            UserManager.setCredit(user.optLong("credit"));
        }
        EventBus.post(new AccountUpdateEvent());
    }
}
