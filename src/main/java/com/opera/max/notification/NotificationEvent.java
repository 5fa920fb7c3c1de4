/*
 * Turns one JSON-configured notification rule into a decision about whether to show a notification
 * now. load parses the rule and restores its last showing time and last fixed-time window from the
 * "NotificationEventManager" preference store, and tryShow relies on the fields it sets. tryShow
 * checks the enabled flag, the validity window, the minimum interval and an optional daily or
 * weekly time window. It then tests the event's condition against live UsageStats data. When the
 * condition holds, it persists the showing and routes a NotificationInfo to the event bus or to
 * BoostNotificationManager by bar type. A temp-bar event stays latched after it is shown until
 * clearTempShown is called.
 */
package com.opera.max.notification;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.PrefStore;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.AppInfo;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.NetworkType;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.usercenter.UserManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationEvent {
    private static final String TAG = NotificationEvent.class.getSimpleName();

    private boolean enabled;
    private NotificationEventId eventId;
    private long effectiveTime;
    /**
     * Defaults to Long.MAX_VALUE so a rule without exp_time never expires, while effectiveTime
     * defaults to 0 so a rule without eff_time is valid at once.
     */
    private long expireTime = Long.MAX_VALUE;
    /**
     * Wall-clock milliseconds of the last showing, persisted under getTimeKey() so the interval
     * check survives restarts.
     */
    private long lastShownTime;
    /**
     * Minimum gap between showings in milliseconds. A negative value switches the gap check off,
     * and 0 means no wait.
     */
    private long intervalMillis;
    /**
     * Thresholds whose meaning depends on the event. They are a left/total ratio for package
     * events, a megabyte count for weekly usage, and a megabyte count plus a second getTopApps
     * argument for the app-usage event.
     */
    private float value1, value2;

    /**
     * When true, tryShow additionally requires the current time to fall inside a window that
     * starts at fixTime on today's date.
     */
    private boolean timeStatus;
    private Calendar fixTime;
    /**
     * Copy of fixTime whose date is overwritten with today's date on each check, so fixTime itself
     * keeps the configured value shown by toString.
     */
    private Calendar fixTimeBase;
    private boolean byWeek;
    /**
     * A Calendar day constant such as Calendar.MONDAY, only consulted when byWeek is true.
     */
    private int dayOfWeek;
    /**
     * Length of the fixed-time window that begins at the configured time of day.
     */
    private long accuracyMillis;

    /**
     * span is the window in which the event last fired and is persisted as JSON. newSpan is the
     * window computed by the latest check and only becomes span when the event fires.
     */
    private AppTraffic span;
    private AppTraffic newSpan;

    /**
     * Latch for temp-bar events: once set, tryShow reports the event as occurred without
     * re-evaluating anything.
     */
    private boolean tempShown;

    private NotificationBar barType;

    /**
     * Always non-negative after a successful load, because load rejects negative or missing
     * priorities.
     */
    private int priority;

    @Override
    public String toString() {
        // Calendar months are zero-based, so a January fixTime prints as month 0. Rules without a
        // time window print an empty string there.
        return String.format(
                "Group:%s, EventId:%s(%d), ON:%b, Priority:%d, EffTime:%d, ExpTime:%d, LastTime:%d, Interval:%d, " +
                        "FixTimeStatus:%b, Value_1:%f, Value_2:%f, ByWeek:%b, DayOfWeek:%d, " +
                        "FixTimeCalendarConf:%s, FixTimeAccuracy:%d, Barrier:%b",
                barType.name(), eventId.name(), eventId.getCode(), enabled,
                priority,
                effectiveTime, expireTime, lastShownTime, intervalMillis,
                timeStatus, value1, value2, byWeek, dayOfWeek,
                fixTime == null ? "" :
                (("" + fixTime.get(Calendar.YEAR)) + "-" + fixTime.get(Calendar.MONTH) + "-" + fixTime.get(Calendar.DAY_OF_MONTH)
                +" "+fixTime.get(Calendar.HOUR_OF_DAY)+":"
                + fixTime.get(Calendar.MINUTE)+":"+fixTime.get(Calendar.SECOND)),
                accuracyMillis,
                tempShown
        );
    }

    /**
     * Fills the rule from one JSON entry and returns false when the entry is unusable. Unusable
     * means an invalid event id, a missing or negative priority, an unparsable eff_time, exp_time
     * or time, or an unknown weekday. Fields assigned before the failure stay assigned.
     */
    final boolean load(NotificationBar barType, JSONObject jobj) {
        enabled = jobj.optBoolean("on_off", false);

        this.barType = barType;

        // A missing event_id is looked up as code 0. The lookup also receives the bar type.
        eventId = NotificationEventId.fromCode(barType, jobj.optInt("event_id", 0));
        if (eventId == NotificationEventId.INVALIDE_NOTIFICATION) {
            return false;
        }

        priority = jobj.optInt("priority", -1);
        if (priority < 0) {
            return false;
        }

        // Timestamps are 14-digit local times parsed in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        // An empty or missing value leaves the default in place rather than failing the load.
        String strEffectiveTime = jobj.optString("eff_time", "");
        if (!TextUtils.isEmpty(strEffectiveTime)) {
            try {
                effectiveTime = sdf.parse(strEffectiveTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }

        String strExpireTime = jobj.optString("exp_time", "");
        if (!TextUtils.isEmpty(strExpireTime)) {
            try {
                expireTime = sdf.parse(strExpireTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }

        // The preference keys include the bar type name and the event id, so each rule keeps its
        // own entries in the shared store.
        PrefStore ps = new PrefStore("NotificationEventManager");
        lastShownTime = ps.getLong(getTimeKey());
        // A missing or empty entry cannot be parsed as JSON, so spanFromJson yields a span with
        // start 0 and duration 0.
        span = spanFromJson(ps.getString(getTimeSpanKey(), ""));
        // The config gives seconds, for example 3600 becomes 3,600,000 ms. The product is computed
        // in long arithmetic because the field is a long. Zero and negative values are kept
        // unchanged.
        intervalMillis = jobj.optInt("interval", -1);
        if (intervalMillis > 0) {
            intervalMillis = intervalMillis * 1000;
        }

        value1 = (float) jobj.optDouble("value_1", 0);
        value2 = (float) jobj.optDouble("value_2", 0);

        timeStatus = jobj.optBoolean("time_status", false);
        // Rules without a time window stop here, leaving fixTime and fixTimeBase null; tryShow
        // never touches them in that case.
        if (!timeStatus) {
            return true;
        }
        // Format: "HH:mm:ss" optionally followed by "|<weekday>"
        String timestr = jobj.optString("time", "");
        // DateFormat.parse reads only the leading "HH:mm:ss" and ignores trailing text, so a value
        // like "08:30:00|MON" parses as 08:30:00. The date part comes out as the parser's default
        // date and is replaced by today's date in tryShow.
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            fixTime = GregorianCalendar.getInstance();
            fixTime.setTimeInMillis(sdf2.parse(timestr).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        fixTimeBase = GregorianCalendar.getInstance();
        fixTimeBase.setTimeInMillis(fixTime.getTime().getTime());

        // The part after "|" is matched case-insensitively against the Weekday names, so "mon"
        // selects Calendar.MONDAY. Any other suffix rejects the whole rule.
        String[] splits = timestr.split("\\|");
        byWeek = (splits.length >= 2);
        if (byWeek) {
            String s = splits[1];
            if (s.equalsIgnoreCase(Weekday.MON.name())) {
                dayOfWeek = Calendar.MONDAY;
            } else if (s.equalsIgnoreCase(Weekday.TUE.name())) {
                dayOfWeek = Calendar.TUESDAY;
            } else if (s.equalsIgnoreCase(Weekday.WED.name())) {
                dayOfWeek = Calendar.WEDNESDAY;
            } else if (s.equalsIgnoreCase(Weekday.THU.name())) {
                dayOfWeek = Calendar.THURSDAY;
            } else if (s.equalsIgnoreCase(Weekday.FRI.name())) {
                dayOfWeek = Calendar.FRIDAY;
            } else if (s.equalsIgnoreCase(Weekday.SAT.name())) {
                dayOfWeek = Calendar.SATURDAY;
            } else if (s.equalsIgnoreCase(Weekday.SUN.name())) {
                dayOfWeek = Calendar.SUNDAY;
            } else {
                return false;
            }
        }
        // Accuracy is configured in seconds. A missing value gives a zero-length window.
        accuracyMillis = jobj.optLong("accuracy", 0) * 1000;
        return true;
    }

    final NotificationEventId getEventId() {
        return eventId;
    }

    final int getPriority() {
        return priority;
    }

    /**
     * Returns true when the event fired on this call or a temp event is still latched. It returns
     * false when any gate fails or when the event id has no case under its bar type.
     */
    final boolean tryShow() {
        boolean eventOccured = false;
        boolean occurBarrier;

        // Only the temp bar uses the latch. Fixed and immediate events are re-evaluated on every
        // call.
        switch (barType) {
            case FIXED_NOTIFICATION_BAR:
                occurBarrier = false;
                break;
            case TEMP_NOTIFICATION_BAR:
                occurBarrier = tempShown;
                break;
            case IMMEDIATE_NOTIFICATION_BAR:
                occurBarrier = false;
                break;

            default:
                occurBarrier = false;
                break;
        }

        // A temp notification already shown counts as occurred until it is cleared
        if (occurBarrier) {
            return true;
        }

        long now = AppTraffic.now();
        // Enabled, within the validity window and past the minimum interval since the last showing
        boolean frontConditionMatch =
                (enabled)
                        && ((now >= effectiveTime) && (now <= expireTime))
                        && (intervalMillis < 0 || (now >= (lastShownTime + intervalMillis)));
        if (frontConditionMatch) {
            boolean fixTimeMatch;
            if (!timeStatus) {
                fixTimeMatch = true;
            } else {
                // The configured time of day is moved onto today's date. With time "08:30:00" and
                // accuracy 600, the window starts at 08:30 today and lasts 10 minutes. A call at
                // 08:35 can fire, but after it fires the stored span overlaps and a later call in
                // the same window is refused.
                Calendar nowTime = GregorianCalendar.getInstance();

                // In weekly mode, any other day fails the check before the window is built. In
                // that case newSpan keeps its previous value.
                if (byWeek && nowTime.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
                    fixTimeMatch = false;
                } else {
                    fixTimeBase.set(Calendar.YEAR, nowTime.get(Calendar.YEAR));
                    fixTimeBase.set(Calendar.MONTH, nowTime.get(Calendar.MONTH));
                    fixTimeBase.set(Calendar.DAY_OF_MONTH, nowTime.get(Calendar.DAY_OF_MONTH));

                    newSpan = new AppTraffic(fixTimeBase.getTimeInMillis(), accuracyMillis);

                    // Show at most once per fixed-time window
                    fixTimeMatch = !newSpan.overlaps(span) && newSpan.containsTime(nowTime.getTimeInMillis());
                }
            }

            if (fixTimeMatch) {
                AppInfo apkMsg = null;
                AppUsage usageMsg = null;
                float valueMsg = 0;
                List<AppUsage> packages = null;

                // Each case below reads live statistics from the shared UsageStats instance at
                // call time. Only the cases that fill packages attach a top-apps list to the
                // notification.
                UsageStats usageStats = UsageStats.getInstance();
                switch (barType) {
                    case TEMP_NOTIFICATION_BAR:
                        switch (eventId) {
                            case TEMP_NOTIFICATION_BEYOND_TRIF_PKG_DETAIL:
                                // A negative remaining amount means the traffic package is
                                // exhausted. This check applies only on a mobile connection with a
                                // package configured.
                                if (usageStats.getNetworkType() == NetworkType.MOBILE
                                        && usageStats.getSummary().hasTrafficPackage()
                                        && usageStats.getSummary().getSummaryData().getSummedItem().left < 0) {
                                    eventOccured = true;
                                    packages = usageStats.getTopApps(TEMP_MSG_PACKAGE_COUNT, 0, TEMP_MSG_ITEM_LIMIT, TimeRange.TODAY);
                                }
                                break;
                            case TEMP_NOTIFICATION_BEYOND_TRIF_PKG:
                                if (usageStats.getNetworkType() == NetworkType.MOBILE
                                        && usageStats.getSummary().hasTrafficPackage()
                                        && usageStats.getSummary().getSummaryData().getSummedItem().left < 0) {
                                    eventOccured = true;
                                }
                                break;
                            case TEMP_NOTIFICATION_TRIF_PKG_10:
                                if (usageStats.getNetworkType() == NetworkType.MOBILE
                                        && usageStats.getSummary().hasTrafficPackage()) {
                                    float left = usageStats.getSummary().getSummaryData().getSummedItem().left;
                                    float total = usageStats.getSummary().getSummaryData().getSummedItem().total;
                                    // Example: with total 1000, left 80 and value1 0.1, the ratio
                                    // 0.08 ≤ 0.1 fires. A negative left is excluded here and is
                                    // handled by the exhausted-package events instead.
                                    if (total > 0 && left >= 0 && ((left / total) <= value1)) {
                                        eventOccured = true;
                                    }
                                }
                                break;
                            case TEMP_NOTIFICATION_TODAY_USAGE_MORE_10:
                                if (usageStats.getNetworkType() == NetworkType.MOBILE
                                        && usageStats.getSummary().hasTrafficPackage()) {
                                    // Today's used bytes are divided by 1024 before the ratio
                                    // against the package total is taken. The event fires when
                                    // that ratio reaches value1.
                                    float todayUsage = (float) (usageStats.getTodayUsage().getUsedBytes() / 1024);
                                    float total = usageStats.getSummary().getSummaryData().getSummedItem().total;

                                    if (total > 0 && todayUsage / total >= value1) {
                                        eventOccured = true;
                                        packages = usageStats.getTopApps(TEMP_MSG_PACKAGE_COUNT, 0, TEMP_MSG_ITEM_LIMIT, TimeRange.TODAY);
                                    }
                                }
                                break;
                            case TEMP_NOTIFICATION_WEEK_USAGE_MORE_10:
                                // Week usage is converted to megabytes and compared with value2,
                                // so a value2 of 500 fires once 500 MB have been used.
                                if ((usageStats.getWeekUsage().getUsedBytes() / (1024 * 1024)) >= value2) {
                                    eventOccured = true;
                                    packages = usageStats.getTopApps(TEMP_MSG_PACKAGE_COUNT, 0, TEMP_MSG_ITEM_LIMIT, TimeRange.WEEK);
                                }
                                break;

                            case TEMP_NOTIFICATION_LOGIN:
                                UserManager.getInstance();
                                eventOccured = !UserManager.isLoggedIn();
                                break;
                            case TEMP_NOTIFICATION_LOGIN_SAVE_ON:
                                UserManager.getInstance();
                                eventOccured = !UserManager.isLoggedIn() && usageStats.isSaveModeOn();
                                break;
                            case TEMP_NOTIFICATION_LOGIN_BEYOND_TRIF_PKG:
                                UserManager.getInstance();
                                eventOccured = !UserManager.isLoggedIn()
                                        && usageStats.getNetworkType() == NetworkType.MOBILE
                                        && usageStats.getSummary().hasTrafficPackage()
                                        && usageStats.getSummary().getSummaryData().getSummedItem().left < 0;
                                break;
                            // Both ids fire inside a band of remaining ratio, value2 ≤ left/total
                            // < value1. For example, value1 0.2 and value2 0.1 fire with 10% to
                            // just under 20% left. Only the configured values tell the two ids
                            // apart.
                            case TEMP_NOTIFICATION_LOGIN_PKG_10:
                            case TEMP_NOTIFICATION_LOGIN_PKG_20:
                                UserManager.getInstance();
                                if (!UserManager.isLoggedIn()
                                        && usageStats.getNetworkType() == NetworkType.MOBILE
                                        && usageStats.getSummary().hasTrafficPackage()) {
                                    float left = usageStats.getSummary().getSummaryData().getSummedItem().left;
                                    float total = usageStats.getSummary().getSummaryData().getSummedItem().total;
                                    if (total > 0 && left >= 0 &&
                                            ((left / total) < value1) &&
                                            ((left / total >= value2))) {
                                        eventOccured = true;
                                    }
                                }
                                break;
                        }
                        break;
                    case FIXED_NOTIFICATION_BAR:
                        switch (eventId) {
                            case FIXED_NOTIFICATION_SAVE_ON:
                                eventOccured = usageStats.isSaveModeOn();
                                break;
                            case FIXED_NOTIFICATION_SAVE_OFF:
                                eventOccured = !usageStats.isSaveModeOn();
                                break;
                            case FIXED_NOTIFICATION_NO_NETWORK:
                                NetworkInfo netInfo = usageStats.getActiveNetworkInfo();
                                // A missing NetworkInfo is treated the same as an unavailable one.
                                eventOccured = (netInfo == null || !netInfo.isAvailable());
                                break;
                            case FIXED_NOTIFICATION_NO_TRIF_PKG:
                                eventOccured = !usageStats.getSummary().hasTrafficPackage();
                                break;
                            case FIXED_NOTIFICATION_BEYOND_TRIF_PKG:
                                if (!usageStats.isSaveModeOn()
                                        && usageStats.getSummary().hasTrafficPackage()
                                        && usageStats.getSummary().getSummaryData().getSummedItem().left < 0) {
                                    eventOccured = true;
                                }
                                break;
                            case FIXED_NOTIFICATION_TRIF_PKG_10:
                            // Both ids share one check, and each rule's own value1 sets its
                            // threshold. Unlike the temp events, these depend on the save mode
                            // rather than on the network type.
                            case FIXED_NOTIFICATION_TRIF_PKG_20:
                                if (!usageStats.isSaveModeOn()
                                        && usageStats.getSummary().hasTrafficPackage()) {
                                    float left = usageStats.getSummary().getSummaryData().getSummedItem().left;
                                    float total = usageStats.getSummary().getSummaryData().getSummedItem().total;
                                    eventOccured = total > 0 && (left >= 0) && (left / total <= value1);
                                }
                                break;
                            case FIXED_NOTIFICATION_SAVE_ON_PKG_10:
                            case FIXED_NOTIFICATION_SAVE_ON_PKG_20:
                                if (usageStats.isSaveModeOn()
                                        && usageStats.getSummary().hasTrafficPackage()) {
                                    float left = usageStats.getSummary().getSummaryData().getSummedItem().left;
                                    float total = usageStats.getSummary().getSummaryData().getSummedItem().total;
                                    eventOccured = total > 0 && (left >= 0) && (left / total <= value1);
                                }
                                break;
                            case FIXED_NOTIFICATION_SAVE_ON_BEYOND_TRIF_PKG:
                                if (usageStats.isSaveModeOn()
                                        && usageStats.getSummary().hasTrafficPackage()
                                        && usageStats.getSummary().getSummaryData().getSummedItem().left < 0) {
                                    eventOccured = true;
                                }
                                break;
                            case FIXED_NOTIFICATION_SAVE_OFF_MORE_10:
                                if (usageStats.getNetworkType() == NetworkType.MOBILE
                                        && !usageStats.isSaveModeOn()
                                        && usageStats.getSummary().hasTrafficPackage()) {
                                    float todayUsage = usageStats.getTodayUsage().getUsedBytes() / 1024.0f;
                                    float total = usageStats.getSummary().getSummaryData().getSummedItem().total;
                                    eventOccured = total > 0 && todayUsage / total >= value1;
                                }
                                break;
                        }
                        break;
                    case IMMEDIATE_NOTIFICATION_BAR:
                        switch (eventId) {
                            case IMMEDIATE_NOTIFICATION_APP_TODAY_USAGE_MORE_5:
                                if (usageStats.getNetworkType() == NetworkType.MOBILE
                                        && !usageStats.isSaveModeOn()) {
                                    // value2 is given in megabytes and converted to bytes, so 5
                                    // becomes 5,242,880. Only the first returned app is
                                    // considered. It must be known to ApplicationManager and
                                    // active.
                                    List<AppUsage> topApps = usageStats.getTopApps((long) (value2 * 1024 * 1024), value1, 1, TimeRange.TODAY);
                                    if (!topApps.isEmpty()) {
                                        usageMsg = topApps.get(0);
                                        apkMsg = ApplicationManager.getInstance().findApp(usageMsg.getPackageName());

                                        if (apkMsg != null && apkMsg.isActive()) {
                                            valueMsg = usageStats.getAppValue(apkMsg);
                                            eventOccured = true;
                                        }
                                    }
                                }
                                break;
                            case IMMEDIATE_NOTIFICATION_NEW_APP:
                                // The candidate comes from getNewApp with value1 as its argument.
                                // It is only reported while save mode is off.
                                AppInfo newApp = usageStats.getNewApp(value1);
                                if (newApp != null && !usageStats.isSaveModeOn()) {
                                    apkMsg = newApp;
                                    eventOccured = true;
                                    valueMsg = usageStats.getAppValue(apkMsg);
                                }
                                break;
                        }
                        break;
                }

                if (eventOccured) {
                    // The time and window are written to preferences before dispatch. For rules
                    // without a time window, newSpan is null and the span is stored as "{}", which
                    // later loads back as a zero span.
                    lastShownTime = System.currentTimeMillis();
                    span = newSpan;
                    PrefStore ps = new PrefStore("NotificationEventManager");
                    ps.putLong(getTimeKey(), lastShownTime, true);
                    ps.putString(getTimeSpanKey(), spanToJson(span));

                    // The notification carries the matched app data, the usage snapshots and both
                    // thresholds, so the receiver can render them.
                    NotificationInfo notificationInfo = new NotificationInfo(barType, eventId, apkMsg, usageMsg, valueMsg,
                            usageStats.getTodayUsage(), usageStats.getWeekUsage(), usageStats.getCurrentUsage(), usageStats.getPeriodUsage(), value1, value2);

                    if (packages != null) {
                        notificationInfo.packages.addAll(packages);
                    }

                    // Fixed events are posted on the EventBus, while temp and immediate events go
                    // straight to BoostNotificationManager. The temp latch is set at this point.
                    switch (barType) {
                        case FIXED_NOTIFICATION_BAR:
                            EventBus.post(notificationInfo);
                            break;
                        case TEMP_NOTIFICATION_BAR:
                            tempShown = true;
                            BoostNotificationManager.showTempNotification(notificationInfo);
                            break;
                        case IMMEDIATE_NOTIFICATION_BAR:
                            BoostNotificationManager.showImmediateNotification(notificationInfo);
                            break;
                    }
                }
            }
        }

        return eventOccured;
    }

    /**
     * Re-arms a temp event so the next tryShow evaluates its conditions again.
     */
    final void clearTempShown() {
        tempShown = false;
    }

    /**
     * This key, and the span key below, must stay stable across versions of the config, or stored
     * showing times would be lost.
     */
    private String getTimeKey() {
        return "Time_id_" + barType.name() + "_" + eventId;
    }

    private String getTimeSpanKey() {
        return "TimeSpan_id_" + barType.name() + "_" + eventId;
    }

    /**
     * A null span is written as "{}". A JSONException leaves the object partly filled and is
     * swallowed.
     */
    private static String spanToJson(AppTraffic span) {
        JSONObject jobj = new JSONObject();
        if (span != null) {
            try {
                jobj.put("start", span.getStart());
                jobj.put("duration", span.getDuration());
            } catch (JSONException e) {
            }
        }
        return jobj.toString();
    }

    /**
     * Any unparsable input, including an empty string, yields start 0 and duration 0. Missing keys
     * also read as 0 through optLong.
     */
    private static AppTraffic spanFromJson(String json) {
        long start = 0;
        long duration = 0;
        try {
            JSONObject jobj = new JSONObject(json);
            start = jobj.optLong("start");
            duration = jobj.optLong("duration");
        } catch (JSONException e) {
        }
        return new AppTraffic(start, duration);
    }

    /**
     * These are passed as the first and third getTopApps arguments for temp events. The app-usage
     * immediate event passes a byte count and 1 in those positions instead.
     */
    private static final int TEMP_MSG_PACKAGE_COUNT = 1;
    private static final int TEMP_MSG_ITEM_LIMIT = 3;

}
