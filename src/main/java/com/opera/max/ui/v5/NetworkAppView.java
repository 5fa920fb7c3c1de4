/*
 * Shows how many installed apps are not blocked on mobile networks. An AsyncTask does the count in
 * the background and writes it to the text when it finishes. A new count starts when the window
 * becomes visible with a load pending, or at once when app data or the app list changes while the
 * view is visible. pendingLoad records that a reload is owed while hidden. Both listeners are
 * registered only while the view is attached.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.opera.max.core.interop.AppDataListener;
import com.opera.max.interop.AppsChangedListener;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.ui.v5.theme.ThmTextView;

import java.util.Set;

/** 网络应用计数
 */
public class NetworkAppView extends ThmTextView implements AppDataListener, AppsChangedListener {
	private ApplicationManager appManager;
	int appCount = 0;
	AppCountTask loadTask = null;
	/**
	 * Starts true so the first time the window becomes visible a count is loaded.
	 */
	private boolean pendingLoad = true;

	public NetworkAppView(Context context) {
		super(context);
		init();
	}

	public NetworkAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Stays as the text until the first count finishes.
		setText("0");
		if (!isInEditMode()) {
			appManager = ApplicationManager.getInstance();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!isInEditMode()) {
			appManager.addAppDataListener(this);
			// This is the same ApplicationManager instance held in appManager.
			ApplicationManager.getInstance().addAppListListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (!isInEditMode()) {
			appManager.removeAppDataListener(this);
			ApplicationManager.getInstance().removeAppListListener(this);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			// Clearing the flag before starting makes a second VISIBLE callback skip loading
			// again.
			if (pendingLoad) {
				pendingLoad = false;
				startLoad();
			}
		} else {
			// Leaving visibility cancels the running count and marks it to load again.
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
				pendingLoad = true;
			}
		}
	}

	private void startLoad() {
		// A task already running is not cancelled here; each task that completes writes its own
		// count.
		loadTask = new AppCountTask();
		loadTask.execute();
	}

	final int getNetworkAppCount() {
		int networkApp = 0;
		// A null set yields 0.
		Set<AppInfo> infoSet = appManager.getApps();
		if (infoSet != null) {
			for (AppInfo info : infoSet) {
				// Only the mobile network type is checked; blocking on other networks does not
				// affect the count.
				if (!info.isBlocked(NetworkType2.MOBILE)) {
					networkApp++;
				}
			}
		}
		return networkApp;
	}

	private class AppCountTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			int count = getNetworkAppCount();
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Clearing the field means a later visibility loss has nothing to cancel and does not
			// set pendingLoad.
			loadTask = null;
			appCount = result;
			setText(String.format("%d", appCount));
		}
	}

	@Override
	public final void onAppDataChanged() {
		// This checks the view's own visibility, while onWindowVisibilityChanged reacts to the
		// window's.
		if (getVisibility() == VISIBLE) {
			pendingLoad = false;
			startLoad();
		} else {
			pendingLoad = true;
		}
	}

	@Override
	public final void onAppListChanged() {
		if (getVisibility() == VISIBLE) {
			pendingLoad = false;
			startLoad();
		} else {
			pendingLoad = true;
		}
	}
}
