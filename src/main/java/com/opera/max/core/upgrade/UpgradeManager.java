package com.opera.max.core.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.opera.max.BoostApplication;

/**
 * Downloads and installs a newer version of the app. The upgrade check stores the package's
 * address in the "upgrade" preferences under "url"; the download goes through the system's
 * DownloadManager into the app's download folder, and installing hands the downloaded package to
 * the system installer. When the download ends (the system's DOWNLOAD_COMPLETE broadcast, heard by
 * DownloadReceiver) UpdateManager is told whether it succeeded.
 */
public final class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    private static final String PREFS_NAME = "upgrade";
    private static final String KEY_URL = "url";
    private static final String KEY_DOWNLOAD_ID = "download_id";
    private static final String FILE_NAME = "upgrade.apk";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private static UpgradeManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private UpgradeManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    /** Records the address of the package of the upgrade found by the check. */
    public void setUpgradeUrl(String url) {
        prefs.edit().putString(KEY_URL, url).apply();
    }

    /**
     * Starts downloading the available upgrade. Does nothing when no upgrade is known or its
     * download is already running.
     */
    public synchronized void downloadUpgrade() {
        String url = prefs.getString(KEY_URL, null);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (TextUtils.isEmpty(url) || dm == null) {
            Log.w(TAG, "No upgrade to download");
            return;
        }
        int status = getStatus(dm);
        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
            return;
        }
        removeDownload(dm);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(APK_MIME_TYPE);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, FILE_NAME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        long id = dm.enqueue(request);
        prefs.edit().putLong(KEY_DOWNLOAD_ID, id).apply();
    }

    /**
     * Opens the system installer on the downloaded upgrade. Does nothing while the download has
     * not completed.
     */
    public synchronized void installUpgrade() {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null || getStatus(dm) != DownloadManager.STATUS_SUCCESSFUL) {
            Log.w(TAG, "No downloaded upgrade to install");
            return;
        }
        Uri uri = dm.getUriForDownloadedFile(prefs.getLong(KEY_DOWNLOAD_ID, -1L));
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The download of that id has ended: if it is the upgrade's, UpdateManager hears whether it
     * succeeded.
     */
    void onDownloadComplete(long id) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null || id < 0 || id != prefs.getLong(KEY_DOWNLOAD_ID, -1L)) {
            return;
        }
        UpdateManager.getInstance().onDownloadComplete(getStatus(dm) == DownloadManager.STATUS_SUCCESSFUL);
    }

    /** Hears the system's DOWNLOAD_COMPLETE broadcast (registered in the manifest). */
    public static class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                getInstance().onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
            }
        }
    }

    /** The DownloadManager status of the stored download, or 0 when there is none. */
    private int getStatus(DownloadManager dm) {
        long id = prefs.getLong(KEY_DOWNLOAD_ID, -1L);
        if (id < 0) {
            return 0;
        }
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return 0;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    private void removeDownload(DownloadManager dm) {
        long id = prefs.getLong(KEY_DOWNLOAD_ID, -1L);
        if (id >= 0) {
            dm.remove(id);
            prefs.edit().remove(KEY_DOWNLOAD_ID).apply();
        }
    }
}
