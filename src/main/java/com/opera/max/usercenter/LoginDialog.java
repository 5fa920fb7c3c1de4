/*
 * Hosts a web login inside a dialog: onCreateView reads the account and session from the fragment
 * arguments, builds an authorization URL and loads it in a WebView whose page clients are given
 * this dialog. handleUrl watches visited URLs and, on the server's info page or the QQ redirect,
 * marks the result handled, dismisses the dialog and reports failure or bindings to the
 * LoginCallback. onDismiss reports a cancel only when no result was handled first. Because
 * handleUrl sets resultHandled before calling dismiss(), a finished login is not also reported as
 * cancelled.
 */
package com.opera.max.usercenter;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.ui.BaseDialogFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginDialog extends BaseDialogFragment {

    /**
     * Set once a result URL has been handled; it blocks any second handling and keeps onDismiss
     * from reporting a cancel.
     */
    boolean resultHandled;
    /**
     * Set by onDismiss; after it, handleUrl ignores every URL and onCreateView skips resizing the
     * web view.
     */
    boolean dismissed;
    private View overlayView;
    private WebView webView;

    String account;
    String session;

    /**
     * Receives the outcome; a fragment recreated through the no-argument constructor reports to
     * the AccountLoginManager singleton.
     */
    final LoginCallback callback;

    private static final String TAG = LoginDialog.class.getSimpleName();

    public LoginDialog() {
        callback = AccountLoginManager.getInstance();
    }

    /**
     * Account and session travel in the arguments Bundle so onCreateView can read them back, while
     * the callback is kept only as a field.
     */
    public LoginDialog(String account, String session, LoginCallback callback) {
        this.callback = callback;

        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("session", session);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.login_dialog, container, false);
        overlayView = content.findViewById(R.id.loginOverlay);
        webView = (WebView) content.findViewById(R.id.loginWebview);
        account = getArguments().getString("account");
        session = getArguments().getString("session");

        if (!dismissed && webView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // Sizes the web view to 80% of the screen height, e.g. a 1920 px screen gives 1920 *
            // 80 / 100 = 1536 px.
            params.height = NetworkUtils.getScreenHeight() * 80 / 100;
            webView.requestLayout();
        }

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);

        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new PageChromeClient(this));

        // The "qq" account uses QqLogin's authorization URL; every other account goes to the
        // user-center login endpoint with the account, session id and user id filled in.
        String authUrl;
        if (account.equals("qq")) {
            authUrl = QqLogin.buildAuthUrl();
        } else {
            String user = NetworkUtils.getUserId();
            // A missing session is sent as an empty sid value; formatting a null with %s would put
            // the text "null" into the URL.
            if (TextUtils.isEmpty(session)) {
                session = "";
            }
            authUrl = String.format(Locale.US, UserCenterUrls.of(
                    "http://accounts.example/v2/login/%s/?sid=%s&_u=%s"), account, session, user);
        }

        webView.loadUrl(authUrl);
        // Shows the waiting overlay while the first page loads; setLoading(true), reached through
        // hideOverlay, hides it again.
        setLoading(false);

        getDialog().setCanceledOnTouchOutside(true);
        return content;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissed = true;
        // Fires only when the dialog closes without a handled result, such as a tap outside it.
        if (!resultHandled && callback != null) {
            callback.onLoginCancelled();
        }
    }

    /**
     * With isComplete true the overlay is hidden. With false it is shown with a provider logo and
     * the wait text followed by that provider's title; for example, "sina" gets the weibo logo.
     * Accounts other than qq, sina or renren keep whatever icon and text the layout holds.
     */
    final void setLoading(boolean isComplete) {
        if (isComplete) {
            overlayView.setVisibility(View.GONE);
        } else {
            overlayView.setVisibility(View.VISIBLE);
            ImageView loginIcon = (ImageView) overlayView.findViewById(R.id.loginIcon);
            TextView loginTips = (TextView) overlayView.findViewById(R.id.loginTips);

            String prefix = getResources().getString(R.string.v2_login_wait);
            if (account.equals("qq")) {
                loginIcon.setImageResource(R.drawable.login_qq_logo);
                loginTips.setText(prefix + getResources().getString(R.string.v2_title_qq));
            } else if (account.equals("sina")) {
                loginIcon.setImageResource(R.drawable.login_weibo_logo);
                loginTips.setText(prefix + getResources().getString(R.string.v2_title_sina));
            } else if (account.equals("renren")) {
                loginIcon.setImageResource(R.drawable.login_renren_logo);
                loginTips.setText(prefix + getResources().getString(R.string.v2_title_renren));
            }
        }
    }

    static void hideOverlay(LoginDialog dialog) {
        dialog.setLoading(true);
    }

    // Finishes the login once the web view reaches the server's result page or the QQ redirect.
    static void handleUrl(LoginDialog dialog, String url) {
        // Only the first matching URL counts, and none after the dialog is dismissed.
        if (!dialog.resultHandled && !dialog.dismissed && (url.startsWith(UserCenterUrls.of("http://accounts.example/v2/info"))
                || url.startsWith(QqLogin.getRedirectUrl()))) {
            // Set before dismiss() so that onDismiss sees the result as handled and does not
            // report a cancel.
            dialog.resultHandled = true;
            dialog.dismiss();
            if (url.startsWith(QqLogin.getRedirectUrl())) {
                new QqLogin(dialog.callback).handleRedirect(url);
            } else {
                Uri uri = Uri.parse(url);
                String statusCode = uri.getQueryParameter("status_code");
                // Any status_code other than 20000 is passed on to onLoginFailed as an int.
                if (20000 != Integer.parseInt(statusCode)) {
                    if (dialog.callback != null) {
                        dialog.callback.onLoginFailed(Integer.parseInt(statusCode));
                    }
                } else {
                    // On success the server's sidv2 replaces the stored session and is handed to
                    // onBindResult.
                    dialog.session = uri.getQueryParameter("sidv2");
                    String platform = uri.getQueryParameter("platform");
                    if (dialog.callback != null) {
                        Map<String, Boolean> bindings = new HashMap<>();
                        // Each provider name maps to true only when the URL parameter of that name
                        // equals "True" exactly; a missing parameter or any other value gives
                        // false.
                        for (String name : AccountLoginManager.PROVIDERS) {
                            bindings.put(name, "True".equals(uri.getQueryParameter(name)));
                        }
                        dialog.callback.onBindResult(bindings, dialog.session, platform);
                    }
                }
            }
        }
    }
}
