/*
 * Tests the user centre against one local HTTP server that records every request as "path body"
 * and answers from a per-path map, using 404 and "{}" for unknown paths. Each test fills the
 * answers map before opening the screen, and the screen is opened through the launch method's
 * intent. The JavaScript bridge registered on the WebView is called directly to stand in for the
 * web page. The user manager is reset to state 0 and the URL base is pointed at the server before
 * each test. After each test the activity is destroyed and the server stopped. waitFor returns
 * whether the condition came true instead of asserting, so callers wrap it in assertTrue.
 */
package com.opera.max.usercenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.camera.CropImage;
import com.opera.max.R;
import com.opera.max.core.web.WebStatsResult;
import com.opera.max.share.ShareContent;
import com.opera.max.share.ShareDialog;
import com.opera.max.ui.v5.ClickableBox;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre: login pages, sign-in, credits, portrait and sharing, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    /**
     * Recreated for each test; the request handler runs on the server's own thread.
     */
    private HttpServer server;
    /** Answer bodies by request path. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "path body" of each request received. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Stored so stopServer can destroy the activity, and so recreate can be called on it; it stays
     * null in tests that never open the screen.
     */
    private ActivityController<UserCenterActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One catch-all context handles every path. The body is read in full before answering, so
        // request bodies are recorded even for paths with no answer.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                received.add(path + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String answer = answers.get(path);
            // A missing answer still sends "{}" with status 404, so the client gets a readable
            // body for a failed call.
            byte[] body = (answer != null ? answer : "{}").getBytes(StandardCharsets.UTF_8);
            // The status is 200 only for paths the test answered.
            exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // No trailing slash here; the code under test appends paths such as "/api/sign_in".
        UserCenterUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort());
        // State 0 is set before each test so a login left by an earlier test does not leak into
        // the next, since the user manager is a shared instance.
        UserManager.getInstance().setState(0);
    }

    @After
    public void stopServer() {
        if (controller != null) {
            // Destroying first lets the activity's own cleanup run while the server can still
            // answer.
            controller.destroy();
        }
        server.stop(0);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s of real time, with the looper idled each round so
        // main-thread callbacks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    private boolean receivedPath(String path) {
        // The trailing space stops a path from matching a longer path that starts the same way.
        return received.stream().anyMatch(r -> r.startsWith(path + " "));
    }

    private String requestTo(String path) {
        return received.stream().filter(r -> r.startsWith(path + " ")).findFirst().orElse(null);
    }

    private UserCenterActivity open() {
        UserCenterActivity.launch();
        // The launch method starts the screen through the application, so its intent is read from
        // the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
        UserCenterActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ShadowWebView page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.max2_user_center_view));
    }

    private static UserCenterJsBridge bridge(Activity activity) {
        // The page talks to native code through this interface name; calling its methods directly
        // stands in for the page's JavaScript.
        return (UserCenterJsBridge) page(activity).getJavascriptInterface("DrarinoBrowser");
    }

    @Test
    public void opensLoggedOutOnTheLocalLoginPage() throws Exception {
        UserCenterActivity activity = open();

        String url = page(activity).getLastLoadedUrl();
        // Logged out, the screen loads the login page bundled in the app's assets, not one from
        // the server.
        assertEquals("file:///android_asset/preinstall/webui/login/index.html", url);
        try (InputStream in = activity.getAssets().open("preinstall/webui/login/index.html")) {
            // Checks that the bundled page really calls the passport bridge to sign in.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("passport(SIGN_IN"));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.user_info).getVisibility());
    }

    @Test
    public void passportSignInShowsTheUserPanelAndLogoutClearsIt() throws Exception {
        answers.put("/api/sign_in", "{\"status_code\":20000,\"data\":{\"username\":\"alice\",\"uid\":\"7\","
                + "\"token\":\"t1\",\"sid\":\"s1\",\"credit\":12}}");
        answers.put("/api/sign_out", "{\"status_code\":20000}");
        answers.put("/api/userinfo", "{\"balance\":12}");
        UserCenterActivity activity = open();

        // The action is passed as the enum's ordinal, matching what the page sends.
        bridge(activity).passportRequest(UserAction.SIGN_IN.ordinal(), "{\"username\":\"alice\",\"password\":\"pw\"}");
        assertTrue(waitFor(UserManager::isLoggedIn));
        // The session cookie is built from the sid field of the sign-in answer: "s1" becomes
        // "opp_sid=s1".
        assertEquals("opp_sid=s1", UserManager.getInstance().getCookie());
        // The result goes back to the page through evaluated JavaScript with the server's status
        // code 20000.
        assertTrue(page(activity).getLastEvaluatedJavascript().contains("onPassportResult(1,20000,"));

        // The page, told of the success, asks for the native panel.
        bridge(activity).requestOpenPage("user-info-page", 0);
        // Idling runs the posted switch to the native panel; the credits detail shows the credit
        // of 12 from the sign-in answer.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_info).getVisibility());
        assertEquals("alice", ((ClickableBox) activity.findViewById(R.id.account)).getDetail());
        assertEquals("12", ((ClickableBox) activity.findViewById(R.id.credits)).getDetail());

        activity.findViewById(R.id.logout).performClick();
        ShadowLooper.idleMainLooper();
        // Logout must reach the server's sign_out path; the extra 200 ms of looper time lets the
        // screen apply the logout afterwards.
        assertTrue(waitFor(() -> receivedPath("/api/sign_out")));
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(UserManager.isLoggedIn());
        assertEquals("", UserManager.getUserName());
        assertEquals(View.GONE, activity.findViewById(R.id.user_info).getVisibility());
    }

    @Test
    public void qqSignInGoesThroughTheBindRequestToASession() throws Exception {
        answers.put("/v2/sdk/login/", "{\"status_code\":20000,\"sidv2\":\"S2\",\"platform\":\"qq\",\"bind\":{\"qq\":true}}");
        answers.put("/api/session_show", "{\"status_code\":20000,\"data\":{\"username\":\"qquser\",\"uid\":\"9\"}}");
        UserCenterActivity activity = open();

        // A platform field in the sign-in request makes the screen open a login dialog with a
        // WebView instead of posting credentials.
        bridge(activity).passportRequest(UserAction.SIGN_IN.ordinal(), "{\"platform\":\"qq\"}");
        ShadowLooper.idleMainLooper();
        LoginDialog dialog = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof LoginDialog) {
                dialog = (LoginDialog) fragment;
            }
        }
        assertNotNull(activity.getFragmentManager().getFragments().toString(), dialog);
        // The dialog's WebView must have loaded the external OAuth authorize page.
        WebView login = (WebView) dialog.getView().findViewById(R.id.loginWebview);
        assertTrue(shadowOf(login).getLastLoadedUrl().startsWith("https://openmobile.qq.com/oauth2.0/m_authorize?"));

        // QQ's page ends on its redirect with the token.
        shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login,
                "auth://tauth.qq.com/?#access_token=T0&openid=O5&expires_in=3600&auth_time=1000");
        // Handing the redirect URL to the WebView client is what a finished login page would do.
        assertTrue(waitFor(UserManager::isLoggedIn));
        // expires_at is auth_time plus expires_in: 1000 + 3600 = 4600. The openid and access token
        // from the redirect go into the login request.
        assertTrue(requestTo("/v2/sdk/login/").contains("platform=qq&service_uid=O5&access_token=T0&expires_at=4600"));
        assertEquals("qquser", UserManager.getUserName());
        assertEquals("opp_sid=S2", UserManager.getInstance().getCookie());
        // The login account preference records which platform was used.
        assertEquals("qq", UserPrefs.readPref("login_account"));
    }

    @Test
    public void savedTrafficIsSentToTheAccountsServerOnceSignedIn() throws Exception {
        answers.put("/api/notify", "{\"next_ping\":60000,\"gift\":{\"status\":0,\"next_ping_data\":3000000}}");
        answers.put("/api/userinfo", "{\"balance\":40}");
        TrafficUploader uploader = TrafficUploader.getInstance();
        // Only 3000000 is checked afterwards, as the snapshot total and as the turbo_saved value
        // sent.
        uploader.accumulateTraffic(new WebStatsResult(1000000L, 3000000L, 0L));
        // Nothing is uploaded while signed out.
        assertFalse(receivedPath("/api/notify"));
        // Kept encrypted while signed out.
        assertFalse(UserPrefs.readPref("last_traffic").contains("3000000"));
        // While signed out, the stored preference must not contain the figure as plain text, yet
        // the in-memory snapshot already counts it.
        assertEquals(3000000, uploader.getTrafficSnapshot().getTotal());

        UserManager.getInstance().login("bob", "11", "tk");
        UserManager.getInstance().saveCookie("opp_sid=b1");
        // Logging in and setting state 2 is what triggers the upload; the order of these three
        // calls follows a normal sign-in.
        UserManager.getInstance().setState(2);

        // Waiting on the credit covers the whole chain: the notify request, then the userinfo
        // answer with balance 40.
        assertTrue(waitFor(() -> UserManager.getCredit() == 40));
        assertTrue(requestTo("/api/notify").contains("\"turbo_saved\":3000000"));
        assertTrue(requestTo("/api/notify").contains("\"uid\":\"11\""));
        // After a successful upload the snapshot is reset to zero.
        assertEquals(0, uploader.getTrafficSnapshot().getTotal());
        // The next threshold is taken from next_ping_data, 3000000, in the notify answer's gift
        // object.
        assertEquals("3000000", UserPrefs.readPref("next_upload_threshold"));
    }

    @Test
    public void portraitIsPickedCroppedAndHandedToThePage() throws Exception {
        UserCenterActivity activity = open();
        // Asks for a 64-pixel portrait, which should appear below as the crop size and aspect.
        bridge(activity).requestHeadPortrait(64, 0);
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery is told to write to a file-provider URI in the app's picked_images folder.
        Uri pickTarget = gallery.intent.getParcelableExtra("output");
        assertEquals("content://com.opera.max.fileprovider/picked_images/image_picker_tmp.png", pickTarget.toString());

        // The gallery answers with a picture of its own.
        File picture = new File(activity.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery answers with its own file URI, a 200×100 PNG.
        activity.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The crop step is handed the pick target URI, not the file URI the gallery returned.
        assertEquals(pickTarget, crop.intent.getData());
        assertEquals(64, crop.intent.getIntExtra("outputX", 0));
        // The aspect extras carry the requested size, 64, here as well.
        assertEquals(64, crop.intent.getIntExtra("aspectY", 0));

        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // The crop activity runs in this test and finishes by itself; its result code and intent
        // are then fed back to the user centre as its real result would be.
        assertTrue(waitFor(cropper::isFinishing));
        activity.onActivityResult(crop.requestCode, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The return value is ignored here; the assertion below fails with the last script as its
        // message.
        waitFor(() -> String.valueOf(page(activity).getLastEvaluatedJavascript()).contains("onHeadPortraitResult(0,"));
        assertTrue(page(activity).getLastEvaluatedJavascript(), page(activity).getLastEvaluatedJavascript()
                .contains("onHeadPortraitResult(0,\"data:image/png;base64,"));
    }

    @Test
    public void pageShareGoesToWeChatWithThePageData() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // Metadata the share code can read from the installed chat app's package; the value is
        // used as given.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        UserCenterActivity activity = open();

        // Only the last three arguments are checked below, as the title, description and web page
        // extras.
        bridge(activity).socialShare("I saved 3 MB", "Try it", "Long text", "http://share.example/p");
        ShadowLooper.idleMainLooper();
        // The screen turns before a target is picked.
        activity = controller.recreate().get();
        // After recreation the dialog is looked up again by its class-name tag, proving it
        // survived the configuration change.
        ShadowLooper.idleMainLooper();
        ShareDialog dialog = (ShareDialog) activity.getFragmentManager().findFragmentByTag(ShareDialog.class.getName());
        View chat = firstTagged(dialog.getView());
        assertNotNull(chat);
        chat.performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("Try it", sent.getStringExtra("title"));
        assertEquals("Long text", sent.getStringExtra("description"));
        assertEquals("http://share.example/p", sent.getStringExtra("webpage_url"));
        // Scene 0 is the value this page share sends.
        assertEquals(0, sent.getIntExtra("scene", -1));
    }

    // The first share target in the dialog: the views that carry their content as tag.
    private static View firstTagged(View view) {
        // Depth-first search: a view whose tag is share content is a target, and the first such
        // view in child order wins.
        if (view.getTag() instanceof ShareContent) {
            return view;
        }
        // Only view groups are searched further; a leaf without that tag yields null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstTagged(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
