package com.opera.max.notification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.traffic_package.PackageQuery;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageSummary;
import com.opera.max.core.traffic_package.SummedItem;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.HttpRequest;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.PrefStore;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.AppTrafficQuery;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.DataUpdateEvent;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.ServiceStateChangedEvent;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryFactory;
import com.opera.max.core.web.WebStatsResult;
import com.opera.max.util.DeviceInfo;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notification engine and the figures its rules test.
 *
 * Each NotificationBar has a list of rules (NotificationEvents) read from its configuration: the
 * one last fetched from the bar's url and stored, or a built-in default until then. The
 * configuration is a JSON array of rule objects, or an object holding that array under "events"
 * and optionally the refetch interval in seconds under "update_interval". It is fetched again
 * once the bar's update interval has passed since the last attempt.
 *
 * The rules are checked on a worker thread, lowest priority number first, and the first rule that
 * fires (or a temp rule still marked shown) ends the check of its bar: the fixed bar every two
 * minutes and whenever saving, the data package or the notification settings change, the temp
 * and immediate bars every ten minutes. A dismissed temp notification lets its rule fire again.
 *
 * The figures are read when asked: traffic from the statistics store on the networks the user
 * counts, the package from the data slot's package query, the network and the saving state from
 * the system and SavingController.
 */
public final class UsageStats {
    private static final String TAG = "NotificationEngine";

    private static final String PREFS_NAME = "NotificationConfig";
    private static final String KEY_CONFIG_PREFIX = "config_";
    private static final String KEY_REPORTED_NEW_APPS = "reported_new_apps";

    private static final long FIXED_CHECK_INTERVAL = 2 * 60 * 1000L;
    private static final long OTHER_CHECK_INTERVAL = 10 * 60 * 1000L;
    private static final long FIRST_CHECK_DELAY = 5 * 1000L;
    /** A fetch without an answer for this long counts as failed. */
    private static final long REQUEST_TIMEOUT = 5 * 60 * 1000L;
    /** The span getAppValue reads an app's saving rate over. */
    private static final long APP_VALUE_SPAN = 30L * 24 * 60 * 60 * 1000;

    /** Used until a configuration has been fetched: a rule per state of the fixed bar. */
    private static final String DEFAULT_FIXED_CONFIG = "["
            + "{\"event_id\":11,\"on_off\":true,\"priority\":0},"
            + "{\"event_id\":7,\"on_off\":true,\"priority\":1},"
            + "{\"event_id\":2,\"on_off\":true,\"priority\":2},"
            + "{\"event_id\":8,\"on_off\":true,\"priority\":3,\"value_1\":0.1},"
            + "{\"event_id\":9,\"on_off\":true,\"priority\":4,\"value_1\":0.2},"
            + "{\"event_id\":3,\"on_off\":true,\"priority\":5,\"value_1\":0.1},"
            + "{\"event_id\":4,\"on_off\":true,\"priority\":6,\"value_1\":0.2},"
            + "{\"event_id\":5,\"on_off\":true,\"priority\":7,\"value_1\":0.1},"
            + "{\"event_id\":1,\"on_off\":true,\"priority\":8},"
            + "{\"event_id\":10,\"on_off\":true,\"priority\":9},"
            + "{\"event_id\":6,\"on_off\":true,\"priority\":10}"
            + "]";

    /** Used until a configuration has been fetched: package warnings, at most once a day each. */
    private static final String DEFAULT_TEMP_CONFIG = "["
            + "{\"event_id\":204,\"on_off\":true,\"priority\":0,\"interval\":86400},"
            + "{\"event_id\":205,\"on_off\":true,\"priority\":1,\"interval\":86400,\"value_1\":0.1}"
            + "]";

    /** Used until a configuration has been fetched: an app using 5 MiB and 30 % of today. */
    private static final String DEFAULT_IMMEDIATE_CONFIG = "["
            + "{\"event_id\":101,\"on_off\":true,\"priority\":0,\"interval\":86400,"
            + "\"value_1\":0.3,\"value_2\":5}"
            + "]";

    private static UsageStats instance;

    private final Context context;
    private final PrefStore prefs;
    private final Handler worker;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Touched on the worker thread only. */
    private final Map<NotificationBar, List<NotificationEvent>> rules =
            new EnumMap<NotificationBar, List<NotificationEvent>>(NotificationBar.class);
    private final Map<NotificationBar, Long> requestTimes =
            new EnumMap<NotificationBar, Long>(NotificationBar.class);
    private volatile DataUpdateEvent lastPackageUpdate;

    private final Runnable fixedCheck = new Runnable() {
        @Override
        public void run() {
            check(NotificationBar.FIXED_NOTIFICATION_BAR);
            worker.postDelayed(this, FIXED_CHECK_INTERVAL);
        }
    };

    private final Runnable otherCheck = new Runnable() {
        @Override
        public void run() {
            check(NotificationBar.TEMP_NOTIFICATION_BAR);
            check(NotificationBar.IMMEDIATE_NOTIFICATION_BAR);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshConfigs();
                }
            });
            worker.postDelayed(this, OTHER_CHECK_INTERVAL);
        }
    };

    /**
     * The engine; the first call starts it.
     */
    public static synchronized UsageStats getInstance() {
        if (instance == null) {
            instance = new UsageStats(BoostApplication.getAppContext());
            instance.start();
        }
        return instance;
    }

    private UsageStats(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = new PrefStore(PREFS_NAME);
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        this.worker = new Handler(thread.getLooper());
    }

    private void start() {
        for (final NotificationBar bar : NotificationBar.values()) {
            bar.lastUpdateTime = prefs.getLong(bar.updateTimeKey);
            final List<NotificationEvent> loaded = parse(bar,
                    prefs.getString(KEY_CONFIG_PREFIX + bar.name(), defaultConfig(bar)));
            worker.post(new Runnable() {
                @Override
                public void run() {
                    rules.put(bar, loaded != null ? loaded : new ArrayList<NotificationEvent>());
                }
            });
        }
        EventBus.register(this);
        worker.postDelayed(fixedCheck, FIRST_CHECK_DELAY);
        worker.postDelayed(otherCheck, FIRST_CHECK_DELAY);
    }

    // Configuration

    /**
     * Keeps a fetched configuration for the bar, if it is a readable one, so it is used again
     * after a restart.
     */
    void saveConfig(NotificationBar bar, String cfg) {
        bar.updating = false;
        requestTimes.remove(bar);
        if (parse(bar, cfg) == null) {
            Log.w(TAG, "Ignoring unreadable configuration of " + bar.name());
            return;
        }
        prefs.putString(KEY_CONFIG_PREFIX + bar.name(), cfg, true);
    }

    /**
     * Replaces the bar's rules by those of the configuration; an unreadable one changes nothing.
     */
    static void applyConfig(final NotificationBar bar, String cfg) {
        final List<NotificationEvent> parsed = parse(bar, cfg);
        if (parsed == null) {
            return;
        }
        final UsageStats engine = getInstance();
        engine.worker.post(new Runnable() {
            @Override
            public void run() {
                engine.rules.put(bar, parsed);
                engine.check(bar);
            }
        });
    }

    private static String defaultConfig(NotificationBar bar) {
        switch (bar) {
            case FIXED_NOTIFICATION_BAR:
                return DEFAULT_FIXED_CONFIG;
            case TEMP_NOTIFICATION_BAR:
                return DEFAULT_TEMP_CONFIG;
            case IMMEDIATE_NOTIFICATION_BAR:
                return DEFAULT_IMMEDIATE_CONFIG;
            default:
                return "[]";
        }
    }

    /**
     * The usable rules of the configuration, lowest priority number first, or null when it is not
     * a configuration at all. Rules that don't load are left out.
     */
    private static List<NotificationEvent> parse(NotificationBar bar, String cfg) {
        if (cfg == null) {
            return null;
        }
        JSONArray array;
        try {
            String text = cfg.trim();
            if (text.startsWith("[")) {
                array = new JSONArray(text);
            } else {
                JSONObject object = new JSONObject(text);
                array = object.getJSONArray("events");
                long interval = object.optLong("update_interval", 0);
                if (interval > 0) {
                    bar.updateInterval = interval * 1000;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        List<NotificationEvent> result = new ArrayList<NotificationEvent>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            NotificationEvent event = new NotificationEvent();
            if (event.load(bar, item)) {
                result.add(event);
            }
        }
        Collections.sort(result, new Comparator<NotificationEvent>() {
            @Override
            public int compare(NotificationEvent a, NotificationEvent b) {
                return a.getPriority() < b.getPriority() ? -1 : (a.getPriority() > b.getPriority() ? 1 : 0);
            }
        });
        return result;
    }

    /** Fetches the configuration of each bar whose update interval has passed. Main thread. */
    private void refreshConfigs() {
        long now = System.currentTimeMillis();
        for (NotificationBar bar : NotificationBar.values()) {
            Long requested = requestTimes.get(bar);
            if (bar.updating && requested != null && now - requested.longValue() < REQUEST_TIMEOUT) {
                continue;
            }
            if (now - bar.lastUpdateTime < bar.updateInterval && now >= bar.lastUpdateTime) {
                continue;
            }
            // The attempt counts as the update, so a failing server is asked again only after
            // the interval.
            bar.updating = true;
            bar.lastUpdateTime = now;
            requestTimes.put(bar, Long.valueOf(now));
            prefs.putLong(bar.updateTimeKey, now, false);
            HttpRequest request = new HttpRequest(context, ConfigUrls.resolve(bar.url) + Uri.encode(DeviceInfo.getUid()));
            request.setCallback(new StatsRequestCallback(this, bar), mainHandler);
            request.execute();
        }
    }

    // Checking

    /** Worker thread. */
    private void check(NotificationBar bar) {
        List<NotificationEvent> events = rules.get(bar);
        if (events == null) {
            return;
        }
        for (NotificationEvent event : events) {
            try {
                if (event.tryShow()) {
                    break;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Rule " + event.getEventId() + " failed", e);
            }
        }
    }

    private void checkSoon(final NotificationBar bar) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                check(bar);
            }
        });
    }

    public void onEventMainThread(final BarNotificationEvent event) {
        if (event.bar != NotificationBar.TEMP_NOTIFICATION_BAR) {
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                List<NotificationEvent> events = rules.get(NotificationBar.TEMP_NOTIFICATION_BAR);
                if (events != null) {
                    for (NotificationEvent item : events) {
                        if (item.getEventId() == event.eventId) {
                            item.clearTempShown();
                        }
                    }
                }
            }
        });
    }

    public void onEventMainThread(NotificationSettings settings) {
        checkSoon(NotificationBar.FIXED_NOTIFICATION_BAR);
    }

    public void onEventMainThread(DataUpdateEvent event) {
        lastPackageUpdate = event;
        checkSoon(NotificationBar.FIXED_NOTIFICATION_BAR);
    }

    public void onEventMainThread(ServiceStateChangedEvent event) {
        checkSoon(NotificationBar.FIXED_NOTIFICATION_BAR);
    }

    // Figures the rules test

    /**
     * The data package of the slot that carries mobile data.
     */
    public static final class PackageStatus {
        private final PackageQuery.PackageQueryState state;

        PackageStatus(PackageQuery.PackageQueryState state) {
            this.state = state;
        }

        /** Whether the package is known, with a valid total. */
        public boolean hasTrafficPackage() {
            if (state == null || !state.isReady()) {
                return false;
            }
            PackageSummary summary = state.getSummary();
            if (summary == null) {
                return false;
            }
            SummedItem item = summary.getSummedItem();
            return item != null && item.isTotalValid();
        }

        public PackageSummary getSummaryData() {
            return state.getSummary();
        }
    }

    public NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType();
    }

    public NetworkInfo getActiveNetworkInfo() {
        return NetworkUtils.getActiveNetworkInfo();
    }

    public boolean isSaveModeOn() {
        return SavingController.isSavingOn(context);
    }

    public PackageStatus getSummary() {
        return new PackageStatus(PackageQueryHelper.getInstance().getCurrentState());
    }

    public WebStatsResult getTodayUsage() {
        return total(StatsType.ToDayStats);
    }

    public WebStatsResult getWeekUsage() {
        return total(StatsType.ThisWeekStats);
    }

    /** This month's traffic. */
    public WebStatsResult getCurrentUsage() {
        return total(StatsType.ThisMonthStats);
    }

    /**
     * The last data package update seen, naming the SIM slot it was for; null before the first.
     */
    public DataUpdateEvent getPeriodUsage() {
        return lastPackageUpdate;
    }

    /**
     * Apps of today or this week, most used bytes first: at most count of them, each with at
     * least minBytes used and at least minShare (a fraction) of all apps' used bytes.
     */
    public List<AppUsage> getTopApps(long minBytes, float minShare, int count, TimeRange range) {
        List<AppUsage> apps = apps(range == TimeRange.WEEK ? StatsType.AppsThisWeekStats : StatsType.AppsTodayStats);
        long total = 0;
        for (AppUsage usage : apps) {
            total += usage.getUsed();
        }
        List<AppUsage> result = new ArrayList<AppUsage>();
        if (total <= 0) {
            return result;
        }
        for (AppUsage usage : apps) {
            // Negative ids stand for groups of traffic, not apps.
            if (usage.getUid() < 0 || usage.getUsed() < minBytes
                    || (float) usage.getUsed() / total < minShare) {
                continue;
            }
            result.add(usage);
        }
        Collections.sort(result, new Comparator<AppUsage>() {
            @Override
            public int compare(AppUsage a, AppUsage b) {
                return a.getUsed() > b.getUsed() ? -1 : (a.getUsed() < b.getUsed() ? 1 : 0);
            }
        });
        return result.size() > count ? new ArrayList<AppUsage>(result.subList(0, Math.max(0, count))) : result;
    }

    /**
     * The share of the app's traffic that saving spared over the last 30 days, in percent (e.g.
     * 35 for 35 %); 0 without traffic.
     */
    public float getAppValue(AppInfo app) {
        if (app == null) {
            return 0f;
        }
        long now = System.currentTimeMillis();
        AppUsage usage = DataUsageTimelines.getInstance(context).queryTotal(now - APP_VALUE_SPAN, now,
                AppStatsFilter.forApp(app.getId(), trafficFilter()));
        long all = usage.getUsed() + usage.getSaved();
        return all > 0 ? usage.getSaved() * 100f / all : 0f;
    }

    /**
     * The most recently installed app, installed within the last hours, that has not been named
     * as new before; null when there is none. An app is named as new only once.
     */
    public AppInfo getNewApp(float hours) {
        long now = System.currentTimeMillis();
        long since = now - (long) (hours * 60 * 60 * 1000);
        Set<String> reported = new HashSet<String>(
                prefs.preferences.getStringSet(KEY_REPORTED_NEW_APPS, new HashSet<String>()));
        PackageManager pm = context.getPackageManager();
        AppInfo newest = null;
        long newestTime = 0;
        for (AppInfo app : ApplicationManager.getInstance().getApplications()) {
            String packageName = app.getPackageName();
            if (packageName == null || app.isSystemApp() || !app.isActive()
                    || reported.contains(packageName) || packageName.equals(context.getPackageName())) {
                continue;
            }
            long installed;
            try {
                installed = pm.getPackageInfo(packageName, 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (installed >= since && installed <= now && installed > newestTime) {
                newest = app;
                newestTime = installed;
            }
        }
        if (newest != null) {
            reported.add(newest.getPackageName());
            prefs.editor.putStringSet(KEY_REPORTED_NEW_APPS, reported);
            prefs.apply();
        }
        return newest;
    }

    private NetworkType trafficFilter() {
        return AppManager.getInstance(context).getTrafficFilter();
    }

    private WebStatsResult total(StatsType type) {
        TrafficQuery query = TrafficQueryFactory.getInstance(context).createQuery(type.getRange(),
                DataRange.create(AppStatsFilter.ALL_APPS, trafficFilter()), null, true);
        try {
            return query.getResult();
        } finally {
            query.close();
        }
    }

    private List<AppUsage> apps(StatsType type) {
        AppTraffic span = type.getRange();
        return new AppTrafficQuery(context, span, AppStatsFilter.forAllApps(trafficFilter())).getApps();
    }
}
