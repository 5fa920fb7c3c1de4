/*
 * Runs the lock-screen alerts. start() builds four helper managers, starts their data requests and
 * gives the interval service a tick callback. The callback runs one of four checks per tick:
 * traffic limit, traffic adjust, saving status and app usage. Settings changes reach update(),
 * which starts everything or tears it down when the lock-screen preference changes. A shared
 * HealthStatus is kept here, and an event is posted whenever it changes. The managers are null
 * until start() and again after a stop.
 */
package com.opera.max.ui.lockscreen;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.util.AppUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.RequestLimiter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.WebStatsResult;
import com.opera.max.core.web.UsageRecord;
import com.opera.max.notification.UsageStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("deprecation")
public final class LockScreenManager implements Observer {

	// static fields

	private static LockScreenManager instance;

	// internal states

	private boolean started;
	/**
	 * Shared alert status. Case 3 of the tick sets it to BAD or GOOD, and reset() returns it to
	 * GOOD.
	 */
	private HealthStatus status = HealthStatus.GOOD;

	// data

	AppUsageManager appSavingOptimizeManager;
	/**
	 * These helpers are created in start() and set to null by the stop branch of update(), so they
	 * are set only while started.
	 */
	SavingOptimizeManager savingOptimizeManager;
	LockScreenUtil trafficAdjustManager;
	TrafficLimitManager trafficLimitManager;

	/**
	 * Counts ticks modulo 4 to pick which check runs. The first tick gives 1, so the order is
	 * traffic adjust, saving status, app usage, then traffic limit.
	 */
	int tickCount = 0;

	/**
	 * Colors the first occurrence of a part of the text.
	 */
	static CharSequence highlight(String text, String part, int colorRes) {
		Context appContext = BoostApplication.getAppContext();
		SpannableString string = new SpannableString(text);
		// indexOf finds only the first match, and the span covers part.length() characters from
		// there. For example, part "5 MB" at index 7 spans 7 to 11.
		int start = text.indexOf(part);
		int color = appContext.getResources().getColor(colorRes);
		string.setSpan(new ForegroundColorSpan(color), start, part.length() + start, 33);
		return string;
	}

	/**
	 * Null before start() or after a stop. Otherwise it holds at most three displayable apps by
	 * traffic, largest first.
	 */
	final List<AppUsage> getTopApps() {
		return appSavingOptimizeManager != null ? appSavingOptimizeManager
				.getTopApps() : null;
	}

	final HealthStatus getStatus() {
		return status;
	}

	/**
	 * Today's traffic, from the usage stats the notification rules read.
	 */
	final UsageRecord getTodayUsage() {
		WebStatsResult today = UsageStats.getInstance().getTodayUsage();
		// Only used and saved bytes come from the stats; the third value is passed as 0.
		return new UsageRecord(today.getUsedBytes(), today.getSavedBytes(), 0L);
	}

	public final static LockScreenManager getInstance() {
		// Created on the first call and then reused, so start() and update() always act on this
		// one instance.
		if (instance == null) {
			instance = new LockScreenManager();
		}
		return instance;
	}

	private LockScreenManager() {
	}

	final WebStatsResult getTrafficStats() {
		// Null when not started. Case 2 of the tick passes this value to the saving check.
		return trafficLimitManager != null ? trafficLimitManager.limitInfo
				: null;
	}

	final void reset() {
		if (savingOptimizeManager != null) 
			savingOptimizeManager.resetUsage();
		// The status goes back to GOOD after the saving usage is reset, posting an event if it was
		// not GOOD already.
		getInstance().setStatus(HealthStatus.GOOD);
	}

	final void setStatus(HealthStatus status) {
		// Only a real change posts a StatusHolder event, so repeated BAD results in case 3 notify
		// once.
		if (this.status != status) {
			EventBus.post(new StatusHolder(status));
		}
		this.status = status;
	}

	@Override
	public final void update(Observable observable, Object data) {
		// check if need start or stop the lock screen
		if ("show_lockscreen_notification".equals(data)) {
			if (isLockScreenEnabled()) {
				start();
			} else if (started) {
				// stop
				LockScreenIntervalService.stop();

				// Teardown stops the ticks first, then cancels each manager's request and
				// unregisters the limit manager from the event bus, and only then drops the
				// references.
				appSavingOptimizeManager.stopRequest();
				savingOptimizeManager.stop();

				TrafficLimitManager limitManager = trafficLimitManager;
				EventBus.unregister(limitManager);
				limitManager.request.cancel();

				appSavingOptimizeManager = null;
				savingOptimizeManager = null;
				trafficAdjustManager = null;
				trafficLimitManager = null;
				// Clearing the flag lets a later start() rebuild everything.
				started = false;
			}
		}
	}

	public final void start() {
		if (started) {
			return;
		}
		// register for config changing
		AppSettings.getInstance().addObserver(this);
		// The observer is added before the enabled check, so switching the setting on later
		// reaches update() and starts again.
		if (!isLockScreenEnabled()) {
			// if disabled, return directly
			return;
		}

		appSavingOptimizeManager = new AppUsageManager();
		savingOptimizeManager = new SavingOptimizeManager();
		trafficAdjustManager = new LockScreenUtil((byte) 0);
		trafficLimitManager = new TrafficLimitManager((byte) 0);

		// The first usage request runs now. Once a list exists, AppUsageManager handles later
		// results 20 seconds after they arrive.
		appSavingOptimizeManager.refresh();
		savingOptimizeManager.start();

		TrafficLimitManager limitManager = trafficLimitManager;
		// Registered on the event bus before monitoring starts, and unregistered in the stop
		// branch of update().
		EventBus.register(limitManager);
		limitManager.startMonitoring();

		LockScreenIntervalService.start(new TickListener() {
			@Override
			public final void onTick() {
				// For example, tickCount 3 becomes (3+1)%4 = 0, so the traffic limit check runs on
				// every fourth tick.
				tickCount = (tickCount + 1) % 4;
				switch (tickCount) {
				case 0:
					// check traffic limit
					TrafficLimitManager limitManager = trafficLimitManager;
					// With no usage figures yet, there is nothing to compare.
					if (limitManager.limitInfo == null) {
						break;
					}
					TrafficLimitConfig trafficLimitConfig = LockScreenConfig.getInstance().getSettings().trafficLimit;
					// check allowed time for TrafficLimit lock screen
					if (!trafficLimitConfig.isWithinTime()
							|| !RequestLimiter.getInstance().canShow(
									"TrafficLimit",
									trafficLimitConfig.oneDayMaxTimes)) {
						break;
					}
					// get mobile traffic package
					if (limitManager.trafficPackage == null) {
						// The package for the data SIM slot is looked up once and cached on the
						// limit manager; later ticks reuse it.
						TrafficPackageManager.Slot mtpm = TrafficPackageManager
								.getInstance().forSlot(SimManager.getInstance().getDataSlotId());
						if (mtpm != null) {
							limitManager.trafficPackage = mtpm
									.getCurrentPackage();
						}
						if (mtpm == null) {
							break;
						}
					}
					TrafficQuota pkgi = limitManager.trafficPackage
							.getQuota();
					if (pkgi.total > 0) {
						// Bytes are converted to KiB and compared with the quota total as a
						// percentage. For example, 52,428,800 bytes is 51,200 KiB; times 100 over
						// a 512,000 total gives 10, which meets the default of 10 percent. Integer
						// division truncates.
						long rate = limitManager.limitInfo.getTotalBytes() / 1024 * 100 / pkgi.total;
						if (rate >= trafficLimitConfig.ratePercent) {
							TrafficLimitManager.notifyTrafficLimit();
						}
					} else if (limitManager.limitInfo.getTotalBytes() >= trafficLimitConfig.minBytes) {
						// With no package total, raw bytes are compared with minBytes, which is 25
						// MiB by default.
						TrafficLimitManager.notifyTrafficLimit();
					}
					break;
				case 1:
					// check traffic adjust
					LockScreenUtil adjustManager = trafficAdjustManager;
					TrafficAdjustConfig trafficAdjustConfig = LockScreenConfig.getInstance().getSettings().trafficAdjust;

					// check allowed time for TrafficAdjust lock screen
					if (!trafficAdjustConfig.isWithinTime()
							|| !RequestLimiter.getInstance().canShow(
									"TrafficAdjust",
									trafficAdjustConfig.oneDayMaxTimes)) {
						break;
					}

					// Here the active SIM id picks the package slot, while case 0 uses the data
					// slot.
					int simCount = SimManager.getInstance().getActiveSim();
					TrafficPackageManager.Slot mtpm = TrafficPackageManager
							.getInstance().forSlot(simCount);

					// The earliest alert time is the start of the day that lies the configured
					// number of days after the package update time. For example, with days 2, an
					// update on a Monday afternoon gives Wednesday 00:00.
					long min = TimeSpan.dayStart(
							TimeSpan.addDays(
									mtpm.getUpdateTime(),
									trafficAdjustConfig.days));

					long now = TimeSpan.getNow();
					// Before that day the alert is skipped only while the quota is valid. Once
					// past it, the alert may show whatever the quota state.
					if (now < min) {
						// skip while the package is still available
						if (mtpm.getCurrentPackage()
									.getQuota().isValid()) {
							break;
						}
					}

					// The config is read again before the final screen-lock and tryShow check.
					TrafficAdjustConfig latestTrafficAdjustConfig = LockScreenConfig
							.getInstance().getSettings().trafficAdjust;

					Context context = BoostApplication.getAppContext();
					// The alert shows only on a locked screen, and only when tryShow passes for
					// this feature's daily limit.
					if (!AppUtils.isScreenLocked(context)
							|| !RequestLimiter.getInstance().tryShow(
									"TrafficAdjust",
									latestTrafficAdjustConfig.oneDayMaxTimes)) {
						break;
					}

					String message = context.getResources().getString(
							R.string.v2_lockscreen_trafficadjust_message);
					String title = context.getResources().getString(
							R.string.v2_lockscreen_trafficadjust_title);
					// notify traffic adjust
					LockScreenActivity.show(context, title, message,
							LockScreenType.TrafficAdjust);
					break;
				case 2:
					SavingOptimizeManager savingManager = savingOptimizeManager;

					// When the limit manager has no figures yet, null stats are passed as they
					// are.
					savingManager.checkSavingStatus(getTrafficStats());

					break;
				case 3:
					AppUsageManager usageManager = appSavingOptimizeManager;
					// There is no app list until the first usage request succeeds.
					if (usageManager.appList == null)
						break;

					AppSavingOptimizeConfig appSavingOptimizeConfig = LockScreenConfig
							.getInstance().getSettings().appSavingOptimize;
					// This alert stays off outside its own hours and while the general saving
					// alert is enabled.
					if (!appSavingOptimizeConfig.isWithinTime()
							|| LockScreenConfig.getInstance().getSettings().savingOptimize.enabled) {
						break;
					}

					// check allowed times for AppSavingOptimize lock screen
					if (!RequestLimiter.getInstance().canShow(
							"AppSavingOptimize",
							appSavingOptimizeConfig.oneDayMaxTimes)) {
						break;
					}

					List<AppUsage> trs = new ArrayList<AppUsage>(
							3);
					// Keeps the top apps, at most three, whose traffic reaches minBytes (10 MiB by
					// default).
					for (AppUsage t : usageManager.getTopApps()) {
						if (t.getTotalBytes() >= appSavingOptimizeConfig.minBytes) {
							trs.add(t);
						}
					}

					// no app reached the threshold, reset to good
					if (trs.size() <= 0) {
						// No app reached the threshold, so the status returns to GOOD.
						LockScreenManager.getInstance().setStatus(
								HealthStatus.GOOD);
						break;
					}

					String last_app = usageManager.logger.getString(
							AppUsageManager.LAST_APP, "");
					AppInfo ai = ApplicationManager.getInstance().getAppInfo(
							trs.get(0).getUid());

					// The same top app is not shown twice in a row. The second app is used
					// instead, or nothing happens when only one app qualifies.
					if (last_app.equals(String.valueOf(ai.getId()))) {
						// if list contains only 1 item, stop here
						if (trs.size() < 2) {
							break;
						}
						ai = ApplicationManager.getInstance().getAppInfo(
								trs.get(1).getUid());
					}

					// The status turns BAD before the screen-lock check, so it stays BAD even if
					// no screen is shown on this tick.
					LockScreenManager.getInstance()
							.setStatus(HealthStatus.BAD);

					appSavingOptimizeConfig = LockScreenConfig.getInstance().getSettings().appSavingOptimize;

					final Context appContext = BoostApplication
							.getAppContext();
					if (!AppUtils.isScreenLocked(appContext)
							|| !RequestLimiter.getInstance().tryShow(
									"AppSavingOptimize",
									appSavingOptimizeConfig.oneDayMaxTimes)) {
						break;
					}
					// The shown app's id is stored only when the screen is about to show, so the
					// next alert moves past it.
					usageManager.logger.putString(
							AppUsageManager.LAST_APP,
							String.valueOf(ai.getId()), true);
					// The message is the app name, then a space, then the resource text.
					String eatBandwidthMessage = ai.getName()
							+ " "
							+ appContext
									.getResources()
									.getString(
											R.string.v2_lockscreen_appsavingoptimize_eatbandwidth);

					String appHogTitle = appContext
							.getResources()
							.getString(
									R.string.v2_lockscreen_appsavingoptimize_recommend_title);
					LockScreenActivity.show(appContext,
							appHogTitle, eatBandwidthMessage,
							LockScreenType.AppSavingOptimize);
					break;
				default:
					break;
				}
			}
		});

		started = true;
	}

	public static boolean isLockScreenEnabled() {
		// Both conditions must hold: the settings are not restricted and the notification
		// preference is on.
		return !AppSettings.getInstance().isRestricted()
				&& AppSettings.getInstance().isLockScreenNotificationEnabled();
	}
}
