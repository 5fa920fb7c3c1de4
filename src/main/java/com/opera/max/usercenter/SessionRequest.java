package com.opera.max.usercenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.HttpMethod;
import com.opera.max.core.util.HttpRequest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * One request to the passport service. The action, a UserAction ordinal, picks the endpoint under
 * the passport URL; the body is the callback's body, or the parameters as JSON when the callback
 * has none. JsonResponseCallback hands the reply's "status_code" (the HTTP status when missing)
 * and the reply to the callback on the main thread; a failed request or a reply that is not JSON
 * gives -1 and null.
 */
final class SessionRequest {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests sent and not answered yet. */
    private static final Set<SessionRequest> pending =
            Collections.synchronizedSet(new HashSet<SessionRequest>());

    final RequestCallback callback;

    private SessionRequest(RequestCallback callback) {
        this.callback = callback;
    }

    static void send(int action, JSONObject params, RequestCallback callback) {
        SessionRequest request = new SessionRequest(callback);
        pending.add(request);
        HttpRequest http = new HttpRequest(BoostApplication.getAppContext(), getUrl(action));
        http.setMethod(HttpMethod.POST);
        http.setHeader("Content-Type", "application/json; charset=utf-8");
        String cookie = callback.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            http.setHeader("Cookie", cookie);
        }
        String body = callback.getBody();
        http.setBody(TextUtils.isEmpty(body) ? (params != null ? params.toString() : "{}") : body);
        http.setCallback(new JsonResponseCallback(request), mainHandler);
        http.execute();
    }

    /**
     * Marks the request as answered.
     */
    static void recordResponse(SessionRequest request) {
        pending.remove(request);
    }

    private static String getUrl(int action) {
        UserAction[] actions = UserAction.values();
        String name = action >= 0 && action < actions.length ? actions[action].name() : "MAX_ACTION";
        return SyncConfig.getPassportUrl() + "api/" + name.toLowerCase(Locale.US);
    }
}
