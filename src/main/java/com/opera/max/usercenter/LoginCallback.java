package com.opera.max.usercenter;

import java.util.Map;

/**
 * Receives the outcome of a third-party login.
 */
interface LoginCallback {
    /**
     * The passport bound the login.
     *
     * @param bindings for each platform, whether it is bound to the account
     * @param session the session id issued for the login
     * @param mainAccount the platform the account was created with
     */
    void onBindResult(Map<String, Boolean> bindings, String session, String mainAccount);

    void onLoginCancelled();

    void onLoginFailed(int errorCode);
}
