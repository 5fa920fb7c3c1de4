/*
 * Limits the blocked-over-mobile toast to three showings per app version. Counts live in a
 * PrefStore keyed by package name, as the string "versionCode count", so a new version code
 * restarts the count at zero. The singleton registers with EventBus when it is created. On each
 * PackageEvent it drops entries for apps that are gone or now enabled on mobile.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.PrefStore;
import com.opera.max.core.web.PackageEvent;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.NetworkType;

import java.util.Scanner;
import com.drarino.max.R;

final class BlockingToastCounter {

	private static final BlockingToastCounter INSTANCE = new BlockingToastCounter();

	private final static int MAX_COUNT = 3;

	public static BlockingToastCounter getInstance() {
		return INSTANCE;
	}

	private final PrefStore prefs;

	private BlockingToastCounter() {
		prefs = new PrefStore("BlockingToastCounter");
		EventBus.register(this);
	}

	public final void onEventMainThread(PackageEvent e) {
		for (String pkgName : prefs.preferences.getAll().keySet()) {
			AppInfo appInfo = ApplicationManager.getInstance().getApp(pkgName, 3);
			if (appInfo == null
				|| appInfo.isEnabled(NetworkType.MOBILE)) {
				// The app is gone or no longer blocked over mobile
				removeItem(pkgName);
			}
		}
	}

	private void removeItem(String key) {
		prefs.editor.remove(key);
		prefs.editor.apply();
	}

	public final boolean showBlockingToast(Context context, AppInfo appInfo) {
		boolean shown = false;
		int nShownTimes = getShownCount(appInfo);
		if (nShownTimes < MAX_COUNT) {
			String text = context.getResources()
				.getString(R.string.v5_block_over_mobile, appInfo.getName());
			Toast.makeText(context, text, Toast.LENGTH_LONG)
				.show();

			shown = true;
			nShownTimes++;
			// Example: an app at version 42 that was shown twice before is stored as "42 3".
			String strData = String.format("%d %d",
				appInfo.getVersionCode(), nShownTimes);
			prefs.putString(appInfo.getPackageName(), strData);
		}
		return shown;
	}

	private int getShownCount(AppInfo appInfo) {
		int nShownTimes = 0;
		String strData = prefs.getString(appInfo.getPackageName(), "");
		if (!TextUtils.isEmpty(strData)) {
			// A parse failure or a version mismatch leaves the count at zero, so an unreadable or
			// stale entry lets the toast show again.
			try {
				Scanner scanner = new Scanner(strData);
				if (scanner.nextInt() == appInfo.getVersionCode()) {
					nShownTimes = scanner.nextInt();
				}
			} catch (Exception ex) {
			}
		}
		return nShownTimes;
	}
}
