/*
 * Shows the user center: a WebView that loads bundled login pages or remote account pages, plus a
 * native panel of account rows that can replace the WebView. Pages and other code drive it by
 * posting events (page loads, scripts, progress, dialogs, login, closing) that the
 * onEventMainThread methods handle on the main thread, and a JavaScript bridge object is
 * registered on the WebView. Tapping a panel row loads a page and queues a task that hides the
 * panel once that page finishes loading. Back navigation reverses this using mPendingUrl,
 * mCurrentUrl and the mShowingUserInfo and mLoggedIn flags.
 */
package com.opera.max.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.BoostApplication;
import com.opera.max.R;
import com.opera.max.core.util.BitmapUtil;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.WebViewUtils;
import com.opera.max.imagepicker.ImagePicker;
import com.opera.max.ui.v5.ActivityFlag;
import com.opera.max.ui.v5.BaseActivity;
import com.opera.max.ui.v5.ClickableBox;
import com.opera.max.ui.v5.theme.ThmProgressBar;

public class UserCenterActivity extends BaseActivity {
    private static final String logTag = UserCenterActivity.class.getSimpleName();
    private static boolean DEBUG = false;

    /**
     * Base for the pages bundled in the app's assets; openPage prefixes it to relative names, and
     * handleBack treats URLs under it like web pages.
     */
    private static final String LOGIN_BASE_URL = "file:///android_asset/preinstall/webui/login/";

    private static final String INDEX_URL = LOGIN_BASE_URL + "index.html";
    private static final String BIND_PHONE_URL = LOGIN_BASE_URL + "infor-binding.html";
    private static final String SET_HEAD_URL = LOGIN_BASE_URL + "infor-sethead.html";

    private static final String CHANGE_PWD_URL = LOGIN_BASE_URL + "infor-change-psw.html";

    /**
     * Width of the portrait frame in dp, turned into equal padding on all four sides in onCreate.
     */
    private static float BORDER_WIDTH_DP = 1.5f;

    @InjectView(disabled = false, value = R.id.max2_user_center_view)
    WebView mContentView;

    /**
     * The entry page URL that handleBack compares the WebView URL against; loadUrl replaces it
     * only when called with updateCurrent true, so pages opened from panel rows leave it alone.
     */
    private String mCurrentUrl;
    /**
     * URL of the page most recently opened from a panel row; handleBack clears it and brings the
     * panel back when going back from that page while logged in. It starts empty rather than null
     * so equals can be called on it.
     */
    private String mPendingUrl = "";

    /**
     * Registered on the WebView in onCreate as the object that page scripts call into.
     */
    private final UserCenterJsBridge mJsBridge = new UserCenterJsBridge(this);

    @InjectView(R.id.user_info)
    private View mUserInfoPage;

    @InjectView(R.id.portrait)
    private ClickableBox mUserPortrait;
    private Drawable mDefaultPortrait;
    private Rect mPortraitPadding;

    @InjectView(R.id.account)
    private ClickableBox mUserAccount;

    @InjectView(R.id.phone)
    private ClickableBox mUserPhone;

    @InjectView(R.id.change_pwd_sep)
    private View mChangePwdSep;

    @InjectView(R.id.change_pwd)
    private ClickableBox mChangePwd;

    @InjectView(R.id.credits)
    private ClickableBox mUserCredits;

    @InjectView(R.id.progress)
    private ThmProgressBar mProgressBar;

    /**
     * True while the native panel is shown instead of the WebView; setPageTitle then always shows
     * the fixed user center title.
     */
    private boolean mShowingUserInfo;
    /**
     * Set by showUserInfo(true) and cleared on logout and when back leaves the panel. While false,
     * the next showUserInfo(true) asks TrafficUploader to fetch user info, and a page load error
     * leaves through handleBack instead of going back in the WebView.
     */
    boolean mLoggedIn;

    /**
     * Main-thread handler for delayed work; onDestroy drops everything still posted to it.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds Runnables queued by queueUrl; onPageFinished takes one per finished page, and
     * onReceivedError clears them all.
     */
    final ActivityTaskQueue mTaskQueue = new ActivityTaskQueue(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.max2_user_center_layout);

        // Fills the injected fields and attaches the click handlers; it must run after
        // setContentView so the ids resolve, and before anything below uses mContentView.
        ButterKnife.inject(this);

        // Requests focus on touch down and up so the WebView holds focus for input in its pages;
        // returning false leaves the event to the WebView's own handling.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;

                default:
                    break;
                }

                return false;
            }
        });

        mContentView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuses any page whose certificate fails validation instead of loading it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error, the queued panel task is dropped so it cannot hide the panel on
                // a later page. The user is then taken back: through handleBack before login, or
                // one page back in the WebView after it.
                showToast(getResources().getString(R.string.usercenter_network_error));
                mTaskQueue.queue.clear();

                hideProgress();

                if (!mLoggedIn) {
                    handleBack();
                } else {
                    view.goBack();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only http or https loads, or an empty URL, show the spinner; a bundled page such
                // as LOGIN_BASE_URL + "index.html" returns early.
                if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                    return;
                }

                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();

                // Runs at most one queued task per finished page, 200 ms later on the main thread;
                // for example, it hides the panel after a page opened from one of its rows.
                Runnable task = mTaskQueue.queue.poll();
                if (task != null) {
                    mTaskQueue.activity.mHandler.postDelayed(task, 200L);
                }

                setPageTitle(view.getTitle());
            }
        });

        mContentView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                setPageTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the spinner once loading passes 80 percent (at 81, but not at 80), without
                // waiting for onPageFinished.
                if (newProgress > 80) {
                    hideProgress();
                }
            }
        });

        WebSettings webSettings = mContentView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        // JavaScript must be on for the pages and for the bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setSavePassword(false);
        }

        mContentView.addJavascriptInterface(mJsBridge, "DrarinoBrowser");
        mContentView.requestFocus(View.FOCUS_DOWN);
        
        // The frame drawable and padding built here are reused by every refreshUserInfo call.
        mDefaultPortrait = getResources().getDrawable(R.drawable.ic_portrait_frame);
        int padding = DisplayUtil.dpToPx(BORDER_WIDTH_DP);
        mPortraitPadding = new Rect(padding, padding, padding, padding);

        // Loads the remote account page when already logged in, else the bundled index, and
        // records it as mCurrentUrl for handleBack.
        loadUrl(getEntryUrl(), true);

        // Fills the panel rows from UserManager so they are ready when the panel is shown.
        refreshUserInfo();

        // Registers last, after the views and WebView are set up, because the event handlers use
        // them.
        EventBus.register(this);
    }

    /**
     * The user center when it is the activity in front, else null.
     */
    static android.app.Activity getCurrentActivity() {
        android.app.Activity activity = com.opera.max.ui.app.CurrentActivity.get();
        return activity instanceof UserCenterActivity ? activity : null;
    }

    /**
     * Starts the user center from any context, or only shows a toast when there is no network.
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application rather
     * than from an activity.
     */
    public static void launch() {
        if (!NetworkUtils.isNetworkConnected()) {
            showToast(BoostApplication.getAppContext().getResources().getString(R.string.usercenter_network_unavailable));
            return;
        }

        BoostApplication app = BoostApplication.getInstance();
        Context context = BoostApplication.getAppContext();
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra(ActivityFlag.SHOW_ACTION_BAR.name(), true);
        intent.putExtra(ActivityFlag.SHOW_THEME_BACKGROUND.name(), true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * Picks the remote page built by UserCenterUrls.of when UserManager reports a login, else the
     * bundled index.html.
     */
    private static String getEntryUrl() {
        String url = INDEX_URL;

        if (UserManager.getInstance().isLoggedIn()) {
            url = UserCenterUrls.of("https://usercenter.example/");
        }

        return url;
    }

    /**
     * Turns a page request into a PageLoadEvent handled on the main thread. "user-info-page" asks
     * for the native panel. A relative name such as "infor-binding.html" becomes LOGIN_BASE_URL +
     * "infor-binding.html", and URLs already starting with http or LOGIN_BASE_URL pass through
     * unchanged. url must not be null.
     */
    public static void openPage(String url, boolean updateCurrent) {
        if ("user-info-page".equals(url)) {
            EventBus.post(new PageLoadEvent());
        } else {
            if (!url.startsWith("http") && !url.startsWith(LOGIN_BASE_URL)) {
                url = LOGIN_BASE_URL + url;
            }

            EventBus.post(new PageLoadEvent(url, updateCurrent));
        }
    }

    /**
     * Empty or null scripts are dropped; other scripts run in the WebView through the ScriptEvent
     * handler.
     */
    public static void runScript(String script) {
        if (!TextUtils.isEmpty(script)) {
            EventBus.post(new ScriptEvent(script));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to both the image picker and the account login manager, in that order.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);

        AccountLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records url as mCurrentUrl before checking the network, so the entry URL is updated even
     * when no load happens; without a connection it only shows a toast.
     */
    private void loadUrl(String url, boolean updateCurrent) {
        if (updateCurrent) {
            mCurrentUrl = url;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            showToast(getResources().getString(R.string.usercenter_network_error));
            return;
        }

        mContentView.loadUrl(url);
    }

    static void showToast(String toastText) {
        ToastUtils.show(Toast.makeText(BoostApplication.getAppContext(), toastText, Toast.LENGTH_LONG));
    }

    /**
     * Falls back to the fixed title for an empty or null title and whenever the panel is showing,
     * as with setPageTitle("") from showUserInfo.
     */
    final void setPageTitle(String title) {
        if (TextUtils.isEmpty(title) || mShowingUserInfo) {
            setTitle(R.string.usercenter_user_center_title);
        } else {
            setTitle(title);
        }
    }

    @Override
    protected final void handleBack() {
        String currentUrl = mContentView.getUrl();
        // Web pages other than the current entry page are handled below; everything else uses the default back.
        if (TextUtils.isEmpty(currentUrl) || !(currentUrl.startsWith("http") || currentUrl.startsWith(LOGIN_BASE_URL))
                || (TextUtils.isEmpty(mContentView.getUrl())
                || StringUtils.stripTrailing(StringUtils.stripTrailing(mCurrentUrl.trim(), "/#"), "/")
                .equals(StringUtils.stripTrailing(StringUtils.stripTrailing(mContentView.getUrl().trim(), "/#"), "/")))) {
            // Even on the entry page, a non-web URL or no URL, the panel takes priority: when it
            // is showing, back closes it below instead of leaving.
            if (!mShowingUserInfo) {
                super.handleBack();
                return;
            }
        }

        // Leaving the panel also clears mLoggedIn, so the next showUserInfo(true) fetches user
        // info again.
        if (mShowingUserInfo) {
            showUserInfo(false);

            mLoggedIn = false;
        } else {
            // Going back from the page a panel row opened, such as BIND_PHONE_URL, shows the panel
            // again and forgets the pending URL, so this happens only once.
            if (mLoggedIn && mPendingUrl.equals(mContentView.getUrl())) {
                mPendingUrl = "";

                showUserInfo(true);
            }
            mContentView.goBack();
        }
    }

    /**
     * Both progress methods do nothing when mProgressBar is null.
     */
    final void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    final void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps between the WebView and the native panel. Showing the panel marks the user logged in,
     * fetches user info the first time, refreshes the rows and resets the title. Hiding it only
     * swaps visibility, so callers set the title or flags themselves.
     */
    private void showUserInfo(boolean enable) {
        mShowingUserInfo = enable;

        if (mShowingUserInfo) {
            if (!mLoggedIn) {
                TrafficUploader.getInstance().fetchUserInfo();
            }

            mLoggedIn = true;

            refreshUserInfo();
            setPageTitle("");
        }

        mContentView.setVisibility(mShowingUserInfo ? View.GONE : View.VISIBLE);
        mUserInfoPage.setVisibility(mShowingUserInfo ? View.VISIBLE : View.GONE);
    }

    /**
     * Remembers the URL for handleBack and queues a task that the next onPageFinished runs; the
     * task hides the panel and takes the WebView page title. Called right after loadUrl, so the
     * panel stays visible until the new page has loaded.
     */
    private void queueUrl(String url) {
        mPendingUrl = url;
        mTaskQueue.queue.offer(new Runnable() {
            @Override
            public void run() {
                showUserInfo(false);

                setPageTitle(mContentView.getTitle());
            }
        });
    }

    private void refreshUserInfo() {
        UserManager userAccount = UserManager.getInstance();

        // Uses the locally stored portrait, or the default photo when none is stored; API 21 and
        // later load it through the theme-aware getDrawable.
        Bitmap bitmap = userAccount.loadLocalHeadPortrait();
        if (bitmap == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                bitmap = BitmapUtil.drawableToBitmap(getDrawable(R.drawable.ic_defaultphoto));
            } else {
                bitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.ic_defaultphoto));
            }
        }

        mUserPortrait.setImageDetail(bitmap, mDefaultPortrait, mPortraitPadding);

        // Shows the user name, or the nickname when the name is empty or null.
        String account = userAccount.getUserName();
        if (TextUtils.isEmpty(account)) {
            account = userAccount.getNickName();
        }
        mUserAccount.setDetail(account);

        String phone = userAccount.getPhone();
        // A bound phone makes the row not clickable, so binding is offered only when no number is
        // stored; the empty case shows the not-bound text instead.
        if (! TextUtils.isEmpty(phone)) {
            mUserPhone.setClickable(false);
        } else {
            mUserPhone.setClickable(true);

        }
        if (TextUtils.isEmpty(phone)) {
            phone = getResources().getString(R.string.usercenter_not_bound);
        }
        mUserPhone.setDetail(phone);

        mUserCredits.setDetail(String.valueOf(userAccount.getCredit()));

        // The change-password row and its separator show only when getMainAccount returns an empty
        // or null string.
        String password = AccountLoginManager.getInstance().getMainAccount();
        boolean changePassword = TextUtils.isEmpty(password);
        mChangePwdSep.setVisibility(changePassword ? View.VISIBLE : View.GONE);
        mChangePwd.setVisibility(changePassword ? View.VISIBLE : View.GONE);
    }

    /**
     * Each row click loads its page without replacing mCurrentUrl and queues the panel-hiding
     * task; the four click methods below take the same two steps.
     */
    @OnClick(R.id.portrait)
    public void onClickPortrait() {
        loadUrl(SET_HEAD_URL, false);
        queueUrl(SET_HEAD_URL);
    }

    @OnClick(R.id.phone)
    public void onClickBindPhone() {
        loadUrl(BIND_PHONE_URL, false);
        queueUrl(BIND_PHONE_URL);
    }

    @OnClick(R.id.change_pwd)
    public void onClickChangePwd() {
        loadUrl(CHANGE_PWD_URL, false);
        queueUrl(CHANGE_PWD_URL);
    }

    @OnClick(R.id.credits)
    public void onClickCredits() {
        loadUrl(UserCenterUrls.of("https://usercenter.example/help"), false);
        queueUrl(UserCenterUrls.of("https://usercenter.example/help"));
    }

    @OnClick(R.id.credits_history)
    public void onClickCreditsExchangeHistory() {
        loadUrl(UserCenterUrls.of("https://usercenter.example/store/redeem_history"), false);
        queueUrl(UserCenterUrls.of("https://usercenter.example/store/redeem_history"));

    }

    @OnClick(R.id.logout)
    public void onClickLogout() {
        if (!NetworkUtils.isNetworkConnected()) {
            showToast(getResources().getString(R.string.usercenter_network_error));
            return;
        }

        mLoggedIn = false;

        EventBus.post(new PageLoadEvent(INDEX_URL, true));
        UserManager.getInstance().signOut(new Runnable() {
            @Override
            public void run() {
                // Posted through mHandler so showUserInfo runs on the main thread, whichever
                // thread signOut calls back on.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUserInfo(false);
                    }
                }, 100);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event reaches the WebView after it is destroyed. Pending handler
        // work, such as the delayed logout step, is removed as well, because it would touch
        // destroyed views.
        EventBus.unregister(this);

        mContentView.clearFormData();
        mContentView.removeAllViews();
        mContentView.destroy();

        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Either shows the panel or loads the URL, with updateCurrent deciding whether the URL becomes
     * the new entry page.
     */
    public void onEventMainThread(PageLoadEvent event) {
        if (event.userInfoPage) {
            showUserInfo(true);
        } else {
            loadUrl(event.url, event.updateCurrent);
        }
    }

    public void onEventMainThread(UserInfoChangedEvent event) {
        // Reloads the entry page, which becomes the remote page once UserManager reports a login,
        // and shows the panel again, refreshing its rows, when it was already logged in here.
        loadUrl(getEntryUrl(), true);

        if (mLoggedIn) {
            showUserInfo(true);
        }
    }

    public void onEventMainThread(ProgressEvent event) {
        if (event.visible) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    public void onEventMainThread(DialogEvent event) {
        // A dialog that cannot be built or shown is logged and skipped rather than crashing the
        // activity.
        try {
            ConfirmDialog2 fragment = new ConfirmDialog2(event.title, event.message, event.buttonText);
            DisplayUtil.showDialog(getFragmentManager(), fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(AuthEvent event) {
        DisplayUtil.showDialog(getFragmentManager(), new LoginDialog(event.uid, event.token, event.profile));
    }

    public void onEventMainThread(CloseEvent event) {
        finish();
    }

    public void onEventMainThread(ScriptEvent event) {
        WebViewUtils.executeScript(mContentView, event.script);
    }

    public void onEventMainThread(AccountUpdateEvent event) {
        refreshUserInfo();
    }

    public void onEventMainThread(PortraitUpdateEvent event) {
        refreshUserInfo();
    }
}
