/*
 * Counts a NetworkAppView's network apps off the UI thread, then on the UI thread stores the count
 * in the view and calls back into it only when the count changed.
 */
package com.opera.max.ui.v5;

import android.os.AsyncTask;

final class AppCountTask extends AsyncTask<Object, Object, Object> {
	final NetworkAppView view;
	/**
	 * Volatile because doInBackground writes it on a worker thread and onPostExecute reads it on
	 * the UI thread.
	 */
	private volatile int appCount = 0;

	AppCountTask(NetworkAppView view) {
		this.view = view;
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		appCount = view.getNetworkAppCount();
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		NetworkAppView.access$900(view);
		// An unchanged count skips the second callback.
		if (view.appCount != appCount) {
			view.appCount = appCount;
			NetworkAppView.access$1100(view);
		}
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		NetworkAppView.access$900(view);
	}
}
