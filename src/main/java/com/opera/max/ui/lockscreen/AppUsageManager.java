package com.opera.max.ui.lockscreen;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.PrefStore;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.InvalidationListener;
import com.opera.max.core.web.QueryCallback;
import com.opera.max.core.web.QueryResult;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryFactory;
import com.opera.max.core.web.AppUsage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
final class AppUsageManager {
	/**
	 * key of the last app shown, used to switch to the next app when the top
	 * app was the last one shown
	 */
	static final String LAST_APP = "last_app";

	/**
	 * Static store shared by all instances. LockScreenManager reads and writes LAST_APP through
	 * it.
	 */
	static PrefStore logger = new PrefStore("SavingOptimizeManager");

	// data

	/**
	 * app usage request
	 */
	private TrafficQuery appUsageRequest;

	/**
	 * app list
	 */
	List<AppUsage> appList;

	final void refresh() {
		requestApps();
	}

	/**
	 * UnSubscribe App Usage Request
	 */
	final void stopRequest() {
		appUsageRequest.cancel();
	}

	/**
	 * Returns at most three displayable apps with the most traffic, largest
	 * first.
	 */
	final List<AppUsage> getTopApps() {
		List<AppUsage> list = new ArrayList<AppUsage>();

		if (appList != null) {
			for (AppUsage t : appList) {
				AppInfo i = ApplicationManager.getInstance().getAppInfo(
						t.getUid());
				// Apps without info, or not displayable, are dropped before ranking.
				if (i != null && i.isDisplayable()) {
					list.add(t);
				}
			}

			Collections.sort(list, new Comparator() {
				@Override
				public final int compare(Object object1, Object object2) {
					// Orders largest first by the sign of the long difference, rather than casting
					// it to int, which could flip sign for large gaps.
					long diff = ((AppUsage) object2).getTotalBytes()
							- ((AppUsage) object1).getTotalBytes();
					return diff < 0 ? -1 : (diff == 0 ? 0 : 1);
				}
			});

			// remove from the third item last
			for (int size = list.size() - 1; size > 2; size--) {
				list.remove(size);
			}
		}
		// Never null; the list is empty when no app list has arrived.
		return list;
	}

	/**
	 * app usage requests
	 */
	final void requestApps() {
		TrafficQueryFactory service = TrafficQueryFactory.getInstance(BoostApplication.getAppContext());
		DataRange filter = DataRange.create(-3,
				AppManager.getInstance(BoostApplication.getAppContext()).getTrafficFilter());
		if (appUsageRequest != null) {
			appUsageRequest.cancel();
		}
		appUsageRequest = service.createQuery(AppTraffic.today(), filter,
				new QueryCallback() {

					@Override
					public final void onQueryResult(final QueryResult result) {
						if (result != null) {
							// The first result is applied at once. Later ones wait 20 seconds,
							// judged by whether appList was already set when the result arrived.
							DelayedTasks.postDelayed(
									new Runnable() {

										@Override
										public void run() {
											onRequestResult((TrafficQuery) result);
										}
									}, appList == null ? 0L : 20000L);
						}
					}
				});

		appUsageRequest.setDataChangeListener(new InvalidationListener() {
			@Override
			public final void onInvalidated() {
				// Invalidation issues a fresh query and replaces appUsageRequest.
				requestApps();
			}
		});

		appUsageRequest.setAutoRefresh(true);
		// Applies any data the new query already holds, without waiting for the listener.
		onRequestResult(appUsageRequest);
	}

	/**
	 * Keeps the app list of a finished request and notifies the UI.
	 */
	final void onRequestResult(TrafficQuery result) {
		if (result == null) {
			return;
		}

		// Invalid or empty results keep the previous list.
		if (result.isValid() && result.hasData()) {
			// publish event to update UI
			appList = result.getRecords();
			EventBus.post(new LockScreenUtils());
		}
	}
}
