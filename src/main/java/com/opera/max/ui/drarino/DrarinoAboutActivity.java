/*
 * Shows the app's about screen. onCreate inflates the layout, binds the views and handlers through
 * ButterKnife, then fills in the installed version name and the developer text. A click opens the
 * EULA or FAQ text screen, and a long press on the group box copies its detail text to the
 * clipboard and shows a confirmation toast.
 */
package com.opera.max.ui.drarino;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.opera.max.core.util.ToastUtils;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.v5.BaseActivity;
import com.opera.max.ui.v5.ClickableBox;
import com.drarino.max.R;

public class DrarinoAboutActivity extends BaseActivity {
    private static final Uri qqZoneUri = Uri.parse("http://profile.example/main");
    private static final Uri feedbackUri = Uri.parse("http://survey.example/s/form");

    @InjectView(R.id.drarino_qq_group_box)
    protected ClickableBox mQQGroupBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarino_activity_about);
        // Must follow setContentView, since binding looks the views up in the inflated layout;
        // mQQGroupBox stays null until this runs.
        ButterKnife.inject(this);

        // If the package lookup throws, both the version detail and the developer text are skipped
        // and keep what the layout gives them.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            ((ClickableBox)findViewById(R.id.drarino_version)).setDetail(pi.versionName);
            TextView developer = (TextView) findViewById(R.id.drarino_developed_by);
            developer.setText(getString(R.string.drarino_developed_by));
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    @OnClick(R.id.drarino_eula_box)
    public void startEula() {
        launchActivity(DrarinoEULAActivity.class);
    }

    @OnClick(R.id.drarino_faq_box)
    public void startFaq() {
        launchActivity(DrarinoFAQActivity.class);
        // Clears the notifier's "faq" flag once the FAQ screen has been launched.
        NotifierManager.getInstance().clearFlags("faq");
    }

    @OnLongClick(R.id.drarino_qq_group_box)
    public boolean copyQQGroup() {
        // The application context backs the clipboard and the toast, so neither keeps a reference
        // to this activity.
        Context context = getApplicationContext();
        ClipboardManager manager = (ClipboardManager)context.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("support qq group", mQQGroupBox.getDetail());
        manager.setPrimaryClip(data);
        ToastUtils.show(context,
                getResources().getString(R.string.drarino_qq_group_copy_toast),
                Toast.LENGTH_SHORT);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
