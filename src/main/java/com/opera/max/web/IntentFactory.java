package com.opera.max.web;

import android.content.Context;
import android.content.Intent;

import com.opera.max.ui.PageId;
import com.opera.max.ui.drarino.DrarinoStartActivity;

/**
 * Intents that open the app's screens. The pages of the main screen are reached through
 * DrarinoStartActivity, whose EXTRA_SHOW_FRAGMENT extra names the PageId to show; the memory
 * clean screen is an activity of its own. Every intent carries FLAG_ACTIVITY_NEW_TASK, so it can
 * be started from any context.
 */
public final class IntentFactory {
    private static final String EXTRA_SHOW_FRAGMENT = "EXTRA_SHOW_FRAGMENT";
    /** The number of hours of savings the saving page sums up. */
    private static final String EXTRA_PERIOD_HOURS = "EXTRA_PERIOD_HOURS";
    private static final String MEMORY_CLEAN_ACTIVITY = "com.opera.max.ui.v6.memoryclean.MemoryCleanActivity";

    private IntentFactory() {
    }

    private static Intent pageIntent(Context context, PageId page, boolean clearTask) {
        Intent intent = new Intent(context, DrarinoStartActivity.class);
        intent.setFlags(clearTask ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_SHOW_FRAGMENT, page.name());
        return intent;
    }

    /**
     * The main screen; with clearTask it starts a fresh task, otherwise it comes to the front.
     */
    public static Intent createMainIntent(Context context, boolean clearTask) {
        return pageIntent(context, PageId.HomePage, clearTask);
    }

    /** Same as createMainIntent. */
    public static Intent createLaunchIntent(Context context, boolean clearTask) {
        return createMainIntent(context, clearTask);
    }

    /** The main screen, brought to the front. */
    public static Intent createHomeIntent(Context context) {
        return createMainIntent(context, false);
    }

    /** Same as createHomeIntent. */
    public static Intent getMainIntent(Context context) {
        return createHomeIntent(context);
    }

    /**
     * The saving page, summing up the given number of hours.
     */
    public static Intent createPageIntent(Context context, int hours) {
        Intent intent = pageIntent(context, PageId.EnableSaving, false);
        intent.putExtra(EXTRA_PERIOD_HOURS, hours);
        return intent;
    }

    /** Same as createPageIntent. */
    public static Intent getSavingIntent(Context context, int hours) {
        return createPageIntent(context, hours);
    }

    /** The Wi-Fi page, where the connection is protected. */
    public static Intent createWifiProtectIntent(Context context) {
        return pageIntent(context, PageId.FreeWifi, false);
    }

    /** Same as createWifiProtectIntent. */
    public static Intent getWifiProtectIntent(Context context) {
        return createWifiProtectIntent(context);
    }

    /** The saving page, where ad blocking is switched on with saving. */
    public static Intent getAdblockIntent(Context context) {
        return pageIntent(context, PageId.EnableSaving, false);
    }

    /** The memory clean screen. */
    public static Intent getMemoryCleanIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, MEMORY_CLEAN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
