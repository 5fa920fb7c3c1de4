/*
 * Shows a setup guide for one guard app, passed in as a GuardAppManager.AppInfo parcel with an
 * optional display name in the intent extras. It downloads a guide image from GuideUrls' base URL
 * plus the entry's guide path. While the download runs it shows a spinning placeholder, and on
 * failure it shows error text that retries when tapped. The action button hands the entry to
 * GuardAppManager.launchApp. A broadcast announces the guide as running on create and as stopped
 * on destroy, and onDestroy finally kills the app's own process.
 */
package com.opera.max.ui.v6.bgprotection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v6.bgprotection.GuardAppManager.AppInfo;
import com.opera.max.util.DeviceInfo;
import com.drarino.max.R;

import java.util.HashMap;
import java.util.Map;

public class BgProtectionGuideActivity extends BaseActivity {
    private AppInfo appInfo;
    private ImageView imageView;
    private TextView errorView;
    private Button actionButton;
    private String appName;
    private RequestQueue queue;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. The name extra is set
     * only when non-empty, so setupToolbar falls back to the default title otherwise.
     */
    public static void start(Context context, AppInfo item, String appName) {
        Intent intent = new Intent(context, BgProtectionGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("appinfo", item);
        if (!TextUtils.isEmpty(appName)) {
            intent.putExtra("appname", appName);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityHelper.animateStart((Activity) context);
        }
    }

    /**
     * The broadcast action is the class's qualified name, and the boolean extra "guide_running"
     * tells receivers whether the guide is showing.
     */
    private void broadcastRunning(boolean guideRunning) {
        Intent intent = new Intent("com.opera.max.ui.v6.bgprotection.BgProtectionGuideActivity");
        intent.putExtra("guide_running", guideRunning);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent before the extras are checked, so a launch without an entry still announces itself.
        // It then announces the stop again from onDestroy after finishing.
        broadcastRunning(true);
        this.appName = getIntent().getStringExtra("appname");
        this.appInfo = (AppInfo) getIntent().getParcelableExtra("appinfo");
        // A missing entry finishes the activity before any view is set up. onDestroy then runs
        // without touching the views, which stay null.
        if (appInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.v6_activity_bg_protection_guide);
        setupToolbar();
        imageView = (ImageView) findViewById(R.id.guide_image);
        errorView = (TextView) findViewById(R.id.guide_load_error);
        // Tapping the error text re-runs the same download on the existing queue.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGuideImage();
            }
        });
        actionButton = (Button) findViewById(R.id.guide_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuardAppManager.launchApp(appInfo);
            }
        });
        loadGuideImage();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.v2_toolbar);
        // The title is the guide-title string formatted with the app name when one was passed, and
        // a default title otherwise.
        ActivityHelper.setToolbar(this, toolbar);
        String app_name;
        if (TextUtils.isEmpty(this.appName)) {
            app_name = getString(R.string.v6_bgprotection_guide_default_title);
        } else {
            app_name = getString(R.string.v6_bgprotection_guide_title,appName);
        }
        getSupportActionBar().setTitle(app_name);
    }

    /**
     * All calls share one request queue, including retries from tapping the error text. The URL
     * is the base string plus the entry's guide path.
     */
    private void loadGuideImage() {
        // The error from a previous attempt is hidden before each new request.
        errorView.setVisibility(View.GONE);
        // The queue is created lazily on the first load and reused for retries. onDestroy stops it
        // only if it exists.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        String baseUrl = GuideUrls.getBaseUrl();
        // Volley treats the zero maximum width and height as "decode at full size", and decodes
        // the image as RGB_565.
        queue.add(new ImageRequest(baseUrl + appInfo.guide, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                showBitmap(response);
            }

            public void showBitmap(Bitmap bitmap) {
                // Skips any view work once the activity is finishing, since the response can
                // arrive after the user has left.
                if (!isFinishing()) {
                    if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        showLoadError();
                    } else {
                        imageView.clearAnimation();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = DeviceInfo.getScreenWidth();
                        // Scales the height by the same factor as the width to keep the aspect
                        // ratio. For example, a 720x1600 image on a 1080-pixel-wide screen gets
                        // factor 1.5 and a height of 2400.
                        layoutParams.height = Math.round((layoutParams.width / (float) bitmap.getWidth())
                                * bitmap.getHeight());
                        layoutParams.gravity = Gravity.TOP;
                        imageView.setLayoutParams(layoutParams);
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setMaxWidth(layoutParams.width);
                        imageView.setMaxHeight(layoutParams.height);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    BgProtectionGuideActivity.this.showLoadError();
                }
            }
        }) {
            // Every guide request carries the X-Bpv header set to "true".
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>(1);
                headers.put("X-Bpv", "true");
                return headers;
            }
        });
        // The spinner is set up after the request is queued. Volley posts responses to the main
        // thread, so the spinner is always in place before showBitmap or showLoadError replaces
        // it.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.v5_spinner_bg_green);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.v6_loading_animation);
        anim.setInterpolator(new LinearInterpolator());
        imageView.setAnimation(anim);
    }

    /**
     * The spinner animation is cleared and the image view hidden, so that only the tappable error
     * text is left.
     */
    private void showLoadError() {
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Announces the stop, then stops the queue's dispatchers so that no further requests are
        // processed.
        broadcastRunning(false);
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
        // Runs after super.onDestroy and ends the whole process, including any other component
        // running in it.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void finish() {
        super.finish();
        ActivityHelper.animateFinish(this);
    }
}
