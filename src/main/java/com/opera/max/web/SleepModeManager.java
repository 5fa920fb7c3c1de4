/*
 * Stores the sleep-mode settings in AppSettings: enabled, start and end time, schedule and
 * notification. It decides whether the current moment lies in the sleep period. getInstance builds
 * the singleton, loads the stored times, evaluates the state, schedules the daily alarms and
 * subscribes to settings, time, onboarding and bus events. updateActiveState flips the active
 * flag, records when it flipped, updates the notification and posts a SleepModeChangedEvent.
 * Setters store a changed value and schedule the delayed handler instead of re-evaluating
 * themselves. computeSleepDuration measures how much of a session falls in the nightly 23:00–07:00
 * window.
 */
package com.opera.max.web;

import android.content.Context;
import android.os.Looper;

import com.opera.max.core.AppSettings;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.TrafficLimit;
import com.opera.max.core.vpn.VpnStateEvent;
import com.opera.max.core.web.SleepModeChangedEvent;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.v2.OnboardingFlag;
import com.opera.max.ui.v2.OnboardingManager;
import com.opera.max.ui.v2.SettingChangeListener;
import com.opera.max.util.DateUtil;
import com.opera.max.util.DelayedTask;
import com.opera.max.core.util.EventBus;

import java.util.Calendar;

public class SleepModeManager implements SettingChangeListener {
    private static SleepModeManager instance = null;

    /**
     * Re-evaluates the active state first, then reschedules the alarms against the new settings,
     * and only then posts SleepModeSettingsChangedEvent.
     */
    static void onSettingsChanged(SleepModeManager manager) {
        SleepModeEvent reason = SleepModeEvent.SettingsChanged;
        manager.updateActiveState();
        SleepModeManager$Scheduler.scheduleAll(BoostApplication.getAppContext());
        EventBus.post(new SleepModeSettingsChangedEvent());
    }

    /**
     * Setup runs inside the lock, so only one instance is built. The times are loaded before
     * updateActiveState and scheduleAll read them.
     */
    public static synchronized SleepModeManager getInstance() {
        if (instance == null) {
            instance = new SleepModeManager();
            Context context = BoostApplication.getAppContext();

            // Times are stored as the strings toString produces in the setters and parsed back
            // here, with TrafficLimit(0, 0) passed as the second parse argument.
            instance.startTime = TrafficLimit.parse(instance.settings.getString("SLEEP_MODE_START_TIME"), new TrafficLimit(0, 0));
            instance.endTime = TrafficLimit.parse(instance.settings.getString("SLEEP_MODE_END_TIME"), new TrafficLimit(0, 0));

            // Registers the onEventMainThread handlers below for VPN events on the bus.
            EventBus.register(instance);
            SleepModeEvent reason = SleepModeEvent.Initialization;
            instance.updateActiveState();
            SleepModeManager$Scheduler.scheduleAll(context);
            AppSettings.getInstance().addObserver(new SettingsObserver(instance));
            TimeManager.getInstance().addListener(new TimeChangeListener(instance));
            OnboardingManager.getInstance().addListener(instance);
        }

        return instance;
    }

    private SleepModeManager() {
    }

    private final AppSettings settings = AppSettings.getInstance();
    /**
     * Setters schedule this task, bound to the main looper, instead of recomputing the state
     * themselves.
     */
    private final DelayedTask handler = new SleepModeHandler(this, Looper.getMainLooper());

    public final void setEnabled(boolean enabled) {
        // An unchanged value writes nothing and schedules nothing; the other setters follow the
        // same rule.
        if (enabled != isEnabled()) {
            settings.setBoolean("SLEEP_MODE_ENABLED", enabled);
            handler.schedule();
        }
    }

    public final boolean isEnabled() {
        return settings.getBoolean("SLEEP_MODE_ENABLED");
    }

    /**
     * Sleep mode is held off while the device is idle or the app is paused. updateActiveState,
     * scheduleAll and isInSleepMode all check this.
     */
    public static boolean canSleep() {
        Context context = BoostApplication.getAppContext();
        return !DeviceIdleChecker.isIdle(context) && !AppSettings.getInstance().isPaused();
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setStartTime(TrafficLimit startTime) {
        if (!startTime.equals(this.startTime)) {
            this.startTime = startTime;
            settings.putString("SLEEP_MODE_START_TIME", startTime.toString());
            handler.schedule();
        }
    }

    public final void setEndTime(TrafficLimit endTime) {
        if (!endTime.equals(this.endTime)) {
            this.endTime = endTime;
            settings.putString("SLEEP_MODE_END_TIME", endTime.toString());
            handler.schedule();
        }
    }

    public final TrafficLimit getStartTime() {
        return this.startTime;
    }

    public final TrafficLimit getEndTime() {
        return this.endTime;
    }

    public final boolean isDenyAll() {
        return settings.getBoolean("SLEEP_MODE_DENY_ALL");
    }

    public final void setNotificationEnabled(boolean enabled) {
        if (enabled != isNotificationEnabled()) {
            settings.setBoolean("SLEEP_MODE_NOTIFICATION_ENABLED", enabled);
            // Turning notifications off also removes a sleep-mode notification that is already
            // showing.
            if (!enabled) {
                BoostNotificationManager.cancelSleepModeNotification(BoostApplication.getAppContext());
            }
            handler.schedule();
        }
    }

    public final boolean isNotificationEnabled() {
        return settings.getBoolean("SLEEP_MODE_NOTIFICATION_ENABLED");
    }

    public void onEventMainThread(final VpnPreparationEvent event) {
        SleepModeEvent reason = SleepModeEvent.VpnPreparationStateChanged;
        updateActiveState();
    }

    public void onEventMainThread(final VpnStateEvent event) {
        SleepModeEvent reason = SleepModeEvent.VpnPreparationStateChanged;
        updateActiveState();
    }

    /**
     * Whether sleep mode keeps to its start and end times, as it does until the user turns the
     * schedule off; without the schedule it applies whenever it is enabled.
     */
    public final boolean isScheduleEnabled() {
        // The stored flag records the schedule being off, so this returns its negation;
        // setScheduleEnabled writes the inverse to match.
        return !settings.getBoolean("SLEEP_MODE_SCHEDULE_OFF");
    }

    public final void setScheduleEnabled(boolean enabled) {
        if (enabled != isScheduleEnabled()) {
            settings.setBoolean("SLEEP_MODE_SCHEDULE_OFF", !enabled);
            handler.schedule();
        }
    }

    /**
     * Whether sleep mode applies now: within the scheduled times when the schedule is on, and
     * whenever it is enabled otherwise.
     */
    public final boolean isInSleepMode() {
        if (isScheduleEnabled()) {
            // isActive returns the field last set by updateActiveState. The unscheduled branch
            // reads the settings live.
            return isActive();
        }
        return isEnabled() && canSleep();
    }

    public final String getScheduleSummary() {
        return startTime.toString() + "-" + endTime.toString();
    }

    /**
     * Called only when active flips. Becoming inactive shows the notification if notifications are
     * on and the first-run experience is done; becoming active cancels it. Either way the new
     * state is posted on the bus.
     */
    private void updateNotification() {
        if (!active) {
            if (isNotificationEnabled() && OnboardingManager.getInstance().isFlagSet(OnboardingFlag.FIRST_RUN_EXPERIENCE_SHOWN)) {
                BoostNotificationManager.showSleepModeNotification(BoostApplication.getAppContext());
            }
        }
        if (active) {
            BoostNotificationManager.cancelSleepModeNotification(BoostApplication.getAppContext());
        }

        EventBus.post(new SleepModeChangedEvent(active));
    }

    final void updateActiveState() {
        // Stays false unless the feature is enabled, canSleep holds and the time is in the window,
        // so a disabled or held-off manager ends inactive.
        boolean setActive = false;

        if (isEnabled() && canSleep()) {
            long now = System.currentTimeMillis();

            // Both boundaries are placed on today's date, for example 23:00 today and 07:00 today.
            long startMillis = toTodayMillis(startTime);
            long endMillis = toTodayMillis(endTime);

            // a start later than the end means the period spans midnight
            if (startMillis > endMillis) {
                // Start 23:00, end 07:00: at 02:00, now lies between yesterday's 23:00 and today's
                // 07:00. At 23:30 it lies between today's 23:00 and tomorrow's 07:00. At 12:00
                // neither holds.
                if (startMillis - 86400000L <= now && now < endMillis
                        || startMillis <= now && now < endMillis + 86400000L)
                    setActive = true;
            } else {
                // Start is inclusive and end exclusive, so equal start and end times give an empty
                // window that is never active.
                if (startMillis <= now && now < endMillis) {
                    setActive = true;
                }
            }

        }

        // Only a change of state touches the timestamps, notification and event; repeating the
        // same result does nothing.
        if (setActive) {
            if (!active) {
                active = true;
                // activeSince and inactiveSince bound the last session that getSleepSession
                // reports.
                activeSince = System.currentTimeMillis();
                updateNotification();
            }
        } else {
            if (active) {
                active = false;
                inactiveSince = System.currentTimeMillis();
                updateNotification();
            }
        }
    }

    private TrafficLimit startTime;
    private TrafficLimit endTime;
    private boolean active;
    private long activeSince;
    private long inactiveSince;

    public final DateUtil getSleepSession() {
        // While still active, inactiveSince predates activeSince and the duration is clamped to 0.
        // Active at 23:00 and inactive at 07:00 gives 8 hours.
        long ds = Math.max(0, inactiveSince - activeSince);
        return new DateUtil(activeSince, ds);
    }

    /**
     * The last sleep session as a traffic span.
     */
    public final AppTraffic getSleepSpan() {
        DateUtil session = getSleepSession();
        return new AppTraffic(session.getStart(), session.getDuration());
    }

    /**
     * computeSleepDuration for a traffic span.
     */
    public static long getSleepTime(AppTraffic span) {
        return computeSleepDuration(new DateUtil(span.getStart(), span.getDuration()));
    }

    /**
     * Sums up the part of the session that falls between 23:00 and 07:00, going back one night at a time.
     */
    public static long computeSleepDuration(DateUtil sleepSession) {
        // Windows run 23:00 to 07:00 next day, starting on the day of the session end and moving
        // back a day per pass; the loop stops once a window ends by the session start. A session
        // 23:30-23:50 counts 20 minutes.
        long totalSleepDuration = 0;
        final TrafficLimit start = new TrafficLimit(23, 0);
        // Session 22:00 day 1 to 08:00 day 2. The first window, 23:00 day 2 to 07:00 day 3, adds
        // 0. The next, 23:00 day 1 to 07:00 day 2, adds 8 hours. The window ending 07:00 day 1
        // ends by the start, so the result is 8 hours.
        long from = toMillisAt(sleepSession.getEnd(), start);
        final TrafficLimit end = new TrafficLimit(7, 0);
        long to = toMillisAt(sleepSession.getEnd(), end) + 86400000L;
        assert (to > sleepSession.getEnd());
        for (;;) {
            // The overlap of session and window, clamped at 0 when they do not meet.
            long sleepDuration = Math.max(0, Math.min(sleepSession.getEnd(), to) - Math.max(sleepSession.getStart(), from));
            // Tested after the overlap is computed but before it is added. The window that stops
            // the loop ends by the session start, so its overlap is 0 anyway.
            if (to <= sleepSession.getStart()) {
                break;
            }

            totalSleepDuration = totalSleepDuration + sleepDuration;
            from = from - 86400000L;
            to = to - 86400000L;
        }
        return totalSleepDuration;
    }

    private static long toMillisAt(long now, TrafficLimit timeOfDay) {
        // Keeps the calendar date of the given instant in the default time zone and sets the time
        // to hour:minute:00.000.
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, timeOfDay.getHour());
        cal.set(Calendar.MINUTE, timeOfDay.getMinute());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long result = cal.getTimeInMillis();
        return result;
    }

    static long toTodayMillis(TrafficLimit timeOfDay) {
        // Like toMillisAt but on the current date, so a time already past today still maps to
        // today. Callers add a day where they need to.
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, timeOfDay.getHour());
        cal.set(Calendar.MINUTE, timeOfDay.getMinute());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Called when an observed setting is changed.
     */
    @Override
    public final void onSettingChanged(OnboardingFlag setting, boolean value) {
        // Only the first-run flag being set triggers this, because updateNotification shows
        // nothing until that flag is on.
        if (setting == OnboardingFlag.FIRST_RUN_EXPERIENCE_SHOWN && value) {
            SleepModeEvent reason = SleepModeEvent.FirstTimeUserGuideCompleted;
            updateActiveState();
        }
    }
}
