/*
 * Entry screen that either shows the first-run layout with FirstRunFragment or forwards to the
 * advert screen or MainActivity, copies the launch extras across and finishes. shouldShowFirstRun
 * makes this choice from a stored preference and AppSettings. It is called from setTheme and twice
 * from onCreate, and each call that returns true also calls onFirstRunStarted. After routing,
 * onCreate may reset SharedAppState and then either refresh it at once or register a listener that
 * waits for the network.
 */
package com.opera.max.ui.drarino;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.opera.max.core.AppManager;
import com.opera.max.core.AppSettings;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.sdk.PermissionChecker;
import com.opera.max.util.DeviceInfo;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.SharedAppState;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v2.FirstRunFragment;
import com.opera.max.ui.v5.AppScanFragment;
import com.opera.max.ui.v5.LaunchExtra;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.advert.ActivityAdvert;
import com.opera.max.ui.v5.advert.AdvertUtil;
import com.drarino.max.R;

public class DrarinoStartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate to choose the layout; the check below repeats it, calling
        // onFirstRunStarted again when it holds.
        boolean showFirstRun = shouldShowFirstRun(this);

        super.onCreate(savedInstanceState);

        final Context context = this;

        if (showFirstRun) {
            setContentView(R.layout.two_fingers);
        }

        boolean goOn = !shouldShowFirstRun(context);

        if (goOn) {
            if (AdvertUtil.enabled) {
                Intent intent = new Intent(this, ActivityAdvert.class);

                if (getIntent() != null) {
                    intent.putExtras(getIntent());
                }

                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            } else {
                startMainActivity();
            }
        } else {
            // Marks the launch intent with the ENABLE_SAVING extra while first run is shown.
            getIntent().putExtra(LaunchExtra.ENABLE_SAVING.name(), true);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.add(R.id.first_run_frame, new FirstRunFragment());
            transaction.commit();

            // The app scan that "get started" opens waits for the ratings; they load meanwhile.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppScanFragment.loadAppRatings(true);
                }
            }).start();
        }

        // SharedAppState is left alone when the device is supported and permission is granted, or
        // when it already holds info.
        if ((DeviceInfo.isSupported() && PermissionChecker.isGranted(context))
                || !TextUtils.isEmpty(SharedAppState.getInstance().info)) {
            return;
        }

        SharedAppState sharedAppState = SharedAppState.getInstance();
        sharedAppState.pendingRequest = null;
        // goOn is reused here: true means there is no connection, so a refresh waits for the
        // network listener.
        goOn = !NetworkUtils.isNetworkConnected();

        if (goOn) {
            NetworkMonitor.getInstance().addListener(sharedAppState.networkListener);
        } else {
            sharedAppState.refresh();
        }
    }

    @Override
    public void setTheme(int resid) {
        // First run gets the start theme instead of the requested one.
        boolean goOn = shouldShowFirstRun(this);

        if (goOn) {
            super.setTheme(R.style.Max_StartActivityTheme);
        } else {
            super.setTheme(resid);
        }
    }

    /**
     * True while the first-run-shown preference is unset or a first run was requested;
     * onFirstRunStarted is called every time it returns true.
     */
    private static boolean shouldShowFirstRun(Context context) {
        boolean shown = AppManager.getInstance(context).getBoolean(PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN)
                && !AppSettings.getInstance().isFirstRunRequested();

        if (!shown) {
            AppSettings.getInstance().onFirstRunStarted();
        }

        return !shown;
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    /**
     * Launch extras are passed on so MainActivity gets the same options this activity was started
     * with.
     */
    public final void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent() != null) {
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
