/*
 * Gathers device and build details plus two log files into one JSON body, posts it to an upload
 * endpoint, and reports the outcome in a dialog on the calling activity. upload builds the payload
 * while a progress dialog is shown, then hands the request to an HTTP client whose response
 * handler dismisses that dialog and routes to onUploadSucceeded or showResultDialog. Each handled
 * failure, whether before sending or in the response, dismisses the progress dialog before showing
 * a result. On success the SyncError log is cleared and the ltt.log file is deleted.
 */
package com.opera.max.logupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.FileUtils;
import com.opera.max.core.util.HttpClient2;
import com.opera.max.core.util.SyncError;
import com.opera.max.ui.drarino.ConfirmCheckDialog;
import com.opera.max.ui.drarino.ConfirmDialogBuilder;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogUploader {
	
    /**
     * Created on the first getInstance call and shared by every caller, so the activity reference
     * set by one upload is the one later callbacks use.
     */
    private static LogUploader instance = null;
    
    /**
     * Held weakly so a pending upload does not keep a closed activity alive; it is replaced on
     * each upload, so results go to the most recent caller's activity.
     */
    private WeakReference<Activity> activityRef;
    
    /**
     * Application context used only for string resources, so it stays valid after the calling
     * activity goes away.
     */
    private Context context = BoostApplication.getAppContext();
    
    public static LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }
    
    private LogUploader() {
    }
	
	public final void upload(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
        // The dialog is indeterminate and not cancelable, so the user cannot close it; every exit
        // path below must call dismiss or it stays on screen.
        final ProgressDialog dialog = ProgressDialog.show(activity, 
        		context.getResources().getString(R.string.title_upload_test_log),
        		context.getResources().getString(R.string.title_uploading), true, false);
        
        JSONObject postJson = new JSONObject();
        try {
			JSONObject deviceInfoJson = new JSONObject();
			deviceInfoJson.put("data_version", "1.0");
			
			deviceInfoJson.put("f", NetworkUtils.getFromId());
			deviceInfoJson.put("uid", NetworkUtils.getUid());
			deviceInfoJson.put("platform", NetworkUtils.getPlatform());
			deviceInfoJson.put("version", NetworkUtils.getVersion());
			deviceInfoJson.put("branding", NetworkUtils.getBranding());
			deviceInfoJson.put("android_id", NetworkUtils.getAndroidId());
			deviceInfoJson.put("mac", NetworkUtils.getMacAddress());
			deviceInfoJson.put("width", NetworkUtils.getScreenWidth());
			deviceInfoJson.put("height", NetworkUtils.getScreenHeight());
			deviceInfoJson.put("imei", NetworkUtils.getImei());
			deviceInfoJson.put("imsi", NetworkUtils.getImsi());
			deviceInfoJson.put("model", NetworkUtils.getModel());
			deviceInfoJson.put("manufacturer", NetworkUtils.getManufacturer());
			deviceInfoJson.put("bBoard", NetworkUtils.getBuildBoard());
			deviceInfoJson.put("bBootloader", NetworkUtils.getBuildBootloader());
			deviceInfoJson.put("bBrand", NetworkUtils.getBuildBrand());
			deviceInfoJson.put("bDevice", NetworkUtils.getBuildDevice());
			deviceInfoJson.put("bDisplay", NetworkUtils.getBuildDisplay());
			deviceInfoJson.put("bFingerprint", NetworkUtils.getBuildFingerprint());
			deviceInfoJson.put("bHardware", NetworkUtils.getBuildHardware());
			deviceInfoJson.put("bBuildid", NetworkUtils.getBuildId());
			deviceInfoJson.put("bProduct", NetworkUtils.getBuildProduct());
			deviceInfoJson.put("bRadio", NetworkUtils.getBuildRadio());
			deviceInfoJson.put("bSerial", NetworkUtils.getBuildSerial());
			deviceInfoJson.put("operator", NetworkUtils.getOperator());
			postJson.put("deviceInfo", deviceInfoJson);
			
			// Flushed before the path is read so that buffered entries are in the file read next.
			SyncError.flushLog();
			String boostLogPath = SyncError.getOutputFilePath();
			// A null path becomes an IOException, so it takes the same onUploadFailed route as a
			// read error and no request is sent.
			if (boostLogPath == null) {
				throw new IOException("No BoostLog output file");
			}
			String boostLog = new String(FileUtils.readFile(boostLogPath));
			postJson.put("boostLog", boostLog);
			
			// The ltt log is optional: readLttLog returns an empty string when the file cannot be
			// read, so its absence does not stop the upload.
			String lttLog = readLttLog();
			postJson.put("lttLog", lttLog);
		
			// After the request is handed off, the progress dialog is dismissed only inside the
			// handler's callbacks.
			HttpClient2.getInstance().post(context, LogUploadUrls.of("http://upload.example/traffic/c1"),
							new StringEntity(postJson.toString()), "application/json", 
							new TextHttpResponseHandler() {
				
				@Override
				public final void onSuccess(int statusCode, Header[] h, String responseString) {
					dialog.dismiss();
					try {
						JSONObject responseJson = new JSONObject(responseString);
						// A successful HTTP reply is not enough: the body must be JSON with status
						// 0. A body of {"status":1} shows the raw response, and a non-JSON body or
						// a missing status key throws JSONException and goes to the catch below.
						if (responseJson.getInt("status") == 0) {
							onUploadSucceeded();
						} else {
							showResultDialog("statusCode = " + statusCode + ", " +
									"responseString = " + responseString + ": status != 0");
						}
					} catch (JSONException e) {
						showResultDialog("statusCode = " + statusCode + ", " +
								"responseString = " + responseString + ", " +
								"e = " + e);
					}
				}
				
				@Override
				public final void onFailure(int statusCode, Header[] h, String headers, Throwable throwable) {
					// Failed requests show the status code, the third callback string and the
					// throwable, so the dialog carries whatever the server or client reported.
					dialog.dismiss();
					showResultDialog("statusCode = " + statusCode + ", " +
							"responseString = " + headers + ", " +
							"throwable = " + throwable);
				}
			});
		} catch (UnsupportedEncodingException e) {
			dialog.dismiss();
			onUploadFailed(e);
		} catch (JSONException e) {
			dialog.dismiss();
			onUploadFailed(e);
		} catch (IOException e) {
			dialog.dismiss();
			onUploadFailed(e);
		}
	}
	
	/**
	 * Both logs are removed only after the server confirmed status 0, so a failed upload leaves
	 * them in place for another attempt.
	 */
	protected final void onUploadSucceeded() {
		showResultDialog(context.getResources()
				.getString(R.string.upload_test_log_successfully, NetworkUtils.getUid()));
		SyncError.clearLog();
		(new File("/sdcard/ltt.log")).delete();
	}
	
	/**
	 * The error goes through String.valueOf, so a null error shows as "null" instead of throwing.
	 */
	protected final void onUploadFailed(Object error) {
		showResultDialog(context.getResources()
				.getString(R.string.upload_test_log_failed, NetworkUtils.getUid(), String.valueOf(error)));
	}
	
	private void showResultDialog(String msg) {
        ConfirmDialogBuilder dlgBuilder = new ConfirmDialogBuilder();
        dlgBuilder.message = msg;
        Activity activity = activityRef.get();
        // The activity may have been collected while the upload was running
        if (activity == null) {
        	return;
        }
        ConfirmCheckDialog.create(dlgBuilder)
        		.show(activity.getFragmentManager(), "TestingLogUploaderDialog");
	}
	
	/**
	 * Returns the file contents, or an empty string when reading throws IOException.
	 */
	private static String readLttLog() {
		String lttLog = "";
		try {
			lttLog = new String(FileUtils.readFile("/sdcard/ltt.log"));
		} catch (IOException e) {
		}
		return lttLog;
	}
}
