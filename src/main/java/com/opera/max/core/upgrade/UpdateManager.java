package com.opera.max.core.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.BaseUrlSetting;
import com.opera.max.core.util.HttpCallback;
import com.opera.max.core.util.HttpMethod;
import com.opera.max.core.util.HttpRequest;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.ui.BoostNotificationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Asks the update server whether a newer version exists and drives the update once one has been
 * found: it starts the download through UpgradeManager and tells its UpdateListener, which shows
 * the steps to the user. The check is a GET of the update URL with the app's package and
 * version code; the server answers {"update": false}, or {"update": true, "title", "content",
 * "description", "optional", "url"} where url is the package to download. The server's base URL
 * is a setting (see setBaseUrl).
 */
public class UpdateManager {
    private static final String CHECK_URL = "http://update.example/check";
    private static final String PREFS_NAME = "update_urls";

    private static UpdateManager instance;

    private UpdateListener listener;
    /** The update being downloaded, kept for the listener's install step. */
    private UpdateProfileEntity downloading;

    protected UpdateManager() {
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * The listener told of the update's steps; null tells nobody.
     */
    public synchronized void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the update server. The listener hears onNetworkOffline without a network,
     * onNetworkError when no usable answer comes, onUpToDate, or showUpdateDialog with what was
     * found.
     */
    public void checkForUpdate() {
        if (!NetworkUtils.isNetworkConnected()) {
            UpdateListener current = getListener();
            if (current != null) {
                current.onNetworkOffline();
            }
            return;
        }
        Context context = BoostApplication.getAppContext();
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Asked as version 0.
        }
        String url = BaseUrlSetting.resolve(PREFS_NAME, CHECK_URL)
                + "?package=" + context.getPackageName() + "&version=" + versionCode;
        HttpRequest request = new HttpRequest(context, url);
        request.setMethod(HttpMethod.GET);
        request.setCallback(new HttpCallback() {
            private int status;

            @Override
            public void onErrorCode(int statusCode) {
                status = statusCode;
            }

            @Override
            public void onResponse(byte[] data, int offset, int length) {
                UpdateListener current = getListener();
                if (current == null) {
                    return;
                }
                try {
                    if (status != 200) {
                        throw new JSONException("HTTP " + status);
                    }
                    JSONObject answer = new JSONObject(new String(data, offset, length, StandardCharsets.UTF_8));
                    if (!answer.optBoolean("update")) {
                        current.onUpToDate();
                        return;
                    }
                    UpgradeManager.getInstance().setUpgradeUrl(answer.getString("url"));
                    current.showUpdateDialog(new UpdateProfileEntity(answer.optString("title"),
                            answer.optString("content"), answer.optString("description"),
                            answer.optBoolean("optional", true)));
                } catch (JSONException e) {
                    current.onNetworkError();
                }
            }

            @Override
            public void onCancel() {
                UpdateListener current = getListener();
                if (current != null) {
                    current.onNetworkError();
                }
            }
        }, null);
        request.execute();
    }

    /** Points the check at another server, e.g. "http://localhost:8080"; null or "" for the default. */
    public static void setBaseUrl(String baseUrl) {
        BaseUrlSetting.set(PREFS_NAME, baseUrl);
    }

    private synchronized UpdateListener getListener() {
        return listener;
    }

    /**
     * Starts downloading the update the profile describes. manual says whether the user asked
     * for it (rather than the app starting it by itself); it is reported with the download.
     */
    public void startUpdate(boolean manual, UpdateProfileEntity profile) {
        UpdateListener current;
        synchronized (this) {
            current = listener;
            downloading = profile;
        }
        UiEventReporter.reportUpgradeDownload(manual);
        if (current != null) {
            current.onDownloadStarted(profile);
        }
        UpgradeManager.getInstance().downloadUpgrade();
    }

    /**
     * The upgrade's download ended (told by UpgradeManager): on success the listener offers the
     * installation of the update being downloaded, otherwise the failure notification is shown.
     */
    void onDownloadComplete(boolean successful) {
        UpdateListener current;
        UpdateProfileEntity profile;
        synchronized (this) {
            current = listener;
            profile = downloading;
        }
        if (current != null) {
            current.onDownloadFinished();
        }
        Context context = BoostApplication.getAppContext();
        if (!successful) {
            BoostNotificationManager.showUpgradeFailedNotification(context);
        } else if (current != null) {
            if (profile == null) {
                String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                profile = new UpdateProfileEntity(label, "", "", true);
            }
            current.onReadyToInstall(profile);
        }
    }
}
