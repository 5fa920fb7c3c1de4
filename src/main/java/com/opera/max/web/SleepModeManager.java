package com.opera.max.web;

import android.content.Context;
import android.os.Looper;

import com.opera.max.AppSettings;
import com.opera.max.BoostApplication;
import com.opera.max.ui.v2.OnboardingFlag;
import com.opera.max.ui.v2.OnboardingManager;
import com.opera.max.ui.v2.SettingChangeListener;
import com.opera.max.util.DateUtil;
import com.opera.max.util.DelayedTask;
import com.opera.max.util.EventBus;

import java.util.Calendar;

/**
 * Keeps the sleep schedule and whether sleep mode is active now, re-evaluated on settings, time,
 * VPN and onboarding changes and by the daily alarms.
 */
public class SleepModeManager implements SettingChangeListener {
    private static SleepModeManager instance = null;

    /**
     * State is recomputed before alarms are rescheduled and before the event is posted, so
     * listeners see the new state.
     */
    static void onSettingsChanged(SleepModeManager manager) {
        SleepModeEvent reason = SleepModeEvent.SettingsChanged;
        manager.updateActiveState();
        SleepModeManager$Scheduler.scheduleAll(BoostApplication.getAppContext());
        EventBus.post(new SleepModeSettingsChangedEvent());
    }

    public static synchronized SleepModeManager getInstance() {
        if (instance == null) {
            instance = new SleepModeManager();
            Context context = BoostApplication.getAppContext();

            // Both stored times are parsed with 00:00 passed as the default.
            instance.startTime = TimeOfDay.parse(instance.settings.getString("SLEEP_MODE_START_TIME"), new TimeOfDay(0, 0));
            instance.endTime = TimeOfDay.parse(instance.settings.getString("SLEEP_MODE_END_TIME"), new TimeOfDay(0, 0));

            // Listeners are attached only after the first state computation and alarm scheduling.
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
    private final DelayedTask handler = new SleepModeHandler(this, Looper.getMainLooper());

    /**
     * The setters write and reschedule only on a real change; the follow-up is left to the delayed
     * handler instead of running inline.
     */
    public final void setEnabled(boolean enabled) {
        if (enabled != isEnabled()) {
            settings.setBoolean("SLEEP_MODE_ENABLED", enabled);
            handler.schedule();
        }
    }

    public final boolean isEnabled() {
        return settings.getBoolean("SLEEP_MODE_ENABLED");
    }

    /**
     * Sleep mode never applies while the device is idle or the app is paused; the scheduler checks
     * this too.
     */
    public static boolean canSleep() {
        Context context = BoostApplication.getAppContext();
        return !DeviceIdleChecker.isIdle(context) && !AppSettings.getInstance().isPaused();
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setStartTime(TimeOfDay startTime) {
        if (!startTime.equals(this.startTime)) {
            this.startTime = startTime;
            settings.setString("SLEEP_MODE_START_TIME", startTime.toString());
            handler.schedule();
        }
    }

    public final void setEndTime(TimeOfDay endTime) {
        if (!endTime.equals(this.endTime)) {
            this.endTime = endTime;
            settings.setString("SLEEP_MODE_END_TIME", endTime.toString());
            handler.schedule();
        }
    }

    public final TimeOfDay getStartTime() {
        return this.startTime;
    }

    public final TimeOfDay getEndTime() {
        return this.endTime;
    }

    public final boolean isDenyAll() {
        return settings.getBoolean("SLEEP_MODE_DENY_ALL");
    }

    public final void setNotificationEnabled(boolean enabled) {
        if (enabled != isNotificationEnabled()) {
            settings.setBoolean("SLEEP_MODE_NOTIFICATION_ENABLED", enabled);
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

    public void onEventMainThread(final VpnStatusEvent event) {
        SleepModeEvent reason = SleepModeEvent.VpnPreparationStateChanged;
        updateActiveState();
    }

    public final String getScheduleSummary() {
        return startTime.toString() + "-" + endTime.toString();
    }

    /**
     * The notification is shown only when inactive, enabled and after the first-run experience; it
     * is cancelled when active. The event is posted either way.
     */
    private void updateNotification() {
        if (!active) {
            if (isNotificationEnabled() && OnboardingManager.getInstance().isFlagSet(OnboardingFlag.FIRST_RUN_EXPERIENCE_SHOWN)) {
                BoostNotificationManager.showSleepModeNotification(BoostApplication.getAppContext(), active);
            }
        }
        if (active) {
            BoostNotificationManager.cancelSleepModeNotification(BoostApplication.getAppContext());
        }

        EventBus.post(new SleepModeNotifyEvent(active));
    }

    /**
     * Timestamps and the notification change only on a transition, so repeated calls with the same
     * result do nothing.
     */
    final void updateActiveState() {
        boolean setActive = false;

        if (isEnabled() && canSleep()) {
            long now = System.currentTimeMillis();

            long startMillis = toTodayMillis(startTime);
            long endMillis = toTodayMillis(endTime);

            // a start later than the end means the period spans midnight
            if (startMillis > endMillis) {
                // Start 23:00, end 07:00: at 02:00 yesterday's 23:00 <= now < 07:00; at 23:30 now
                // falls before tomorrow's 07:00; at 12:00 neither holds.
                if (startMillis - 86400000L <= now && now < endMillis
                        || startMillis <= now && now < endMillis + 86400000L)
                    setActive = true;
            } else {
                // Equal start and end give an empty window, so sleep mode is never active.
                if (startMillis <= now && now < endMillis) {
                    setActive = true;
                }
            }

        }

        if (setActive) {
            if (!active) {
                active = true;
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

    private TimeOfDay startTime;
    private TimeOfDay endTime;
    private boolean active;
    private long activeSince;
    private long inactiveSince;

    /**
     * While active, inactiveSince is older than activeSince, so the length is clamped to 0.
     */
    public final DateUtil getSleepSession() {
        long ds = Math.max(0, inactiveSince - activeSince);
        return new DateUtil(activeSince, ds);
    }

    /**
     * Sums up the part of the session that falls between 23:00 and 07:00, going back one night at a time.
     */
    public static long computeSleepDuration(DateUtil sleepSession) {
        // Windows run 23:00 to 07:00 next day, starting on the day of the session end and moving
        // back a day per pass; the loop stops at the first window with no overlap. A session
        // 23:30-23:50 counts 20 minutes.
        long totalSleepDuration = 0;
        final TimeOfDay start = new TimeOfDay(23, 0);
        long from = toMillisAt(sleepSession.getEnd(), start);
        final TimeOfDay end = new TimeOfDay(7, 0);
        long to = toMillisAt(sleepSession.getEnd(), end) + 86400000L;
        // Holds because to is 07:00 of the day after the end.
        assert (to > sleepSession.getEnd());
        for (;;) {
            long sleepDuration = Math.max(0, Math.min(sleepSession.getEnd(), to) - Math.max(sleepSession.getStart(), from));
            if (sleepDuration <= 0) {
                break;
            }

            totalSleepDuration = totalSleepDuration + sleepDuration;
            from = from - 86400000L;
            to = to - 86400000L;
        }
        return totalSleepDuration;
    }

    /**
     * Same calendar date as the given instant, in the default time zone, with seconds and
     * milliseconds zeroed.
     */
    private static long toMillisAt(long now, TimeOfDay timeOfDay) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, timeOfDay.hour);
        cal.set(Calendar.MINUTE, timeOfDay.minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long result = cal.getTimeInMillis();
        return result;
    }

    /**
     * Uses today's date, so the result may already be in the past.
     */
    static long toTodayMillis(TimeOfDay timeOfDay) {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, timeOfDay.hour);
        cal.set(Calendar.MINUTE, timeOfDay.minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Called when an observed setting is changed.
     */
    @Override
    public final void onSettingChanged(OnboardingFlag setting, boolean value) {
        // Only a flag being set to true re-evaluates the state; other flags and clearing are
        // ignored.
        if (setting == OnboardingFlag.FIRST_RUN_EXPERIENCE_SHOWN && value) {
            SleepModeEvent reason = SleepModeEvent.FirstTimeUserGuideCompleted;
            updateActiveState();
        }
    }
}
