/*
 * Builds, posts and cancels the app's status-bar notifications: promotions, sleep-mode and
 * free-Wi-Fi notices, upgrade states, and the usage "bar" notifications driven by
 * NotificationInfo. Each show method first checks the app-wide disable setting, usually clears the
 * other boost notifications through cancelOtherNotifications, fills a custom RemoteViews layout
 * and posts under a fixed id, so a newer notice of the same kind replaces the older one. Taps open
 * DrarinoStartActivity with a PageId in the intent extras. Taps on in-layout buttons, and
 * dismissals, go to the nested NotificationBroadcastReceiver, which starts upgrades, enables
 * saving, or posts a bar event on the EventBus.
 */
package com.opera.max.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.AppManager;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.SummedItem;
import com.opera.max.core.upgrade.UpgradeManager;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.BitmapUtil;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.NotificationHelper;
import com.opera.max.core.util.NotificationType;
import com.opera.max.core.util.SavingButtonEntry;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.SavingController;
import com.opera.max.web.SleepModeManager;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryFactory;
import com.opera.max.core.web.WebStatsResult;
import com.opera.max.notification.NotificationBar;
import com.opera.max.notification.BarNotificationEvent;
import com.opera.max.notification.NotificationEventId;
import com.opera.max.notification.NotificationInfo;
import com.opera.max.ui.drarino.DrarinoStartActivity;
import com.opera.max.ui.cache.BitmapCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * All members are static; the only state kept between calls is what the system NotificationManager
 * holds under the fixed ids below.
 */
public class BoostNotificationManager {
    private static final String TAG = BoostNotificationManager.class.getSimpleName();

    /**
     * Fixed notification ids, so each kind has at most one posted notification and cancel(id)
     * removes it; cancelOtherNotifications clears five of them, but never the temp (15) or
     * immediate (16) ids.
     */
    private static final int SLEEP_MODE_NOTIFICATION_ID = 7;
    private static final int FREE_WIFI_NOTIFICATION_ID = 11;
    private static final int CONVERSATION_NOTIFICATION_ID = 12;
    private static final int UPGRADE_NOTIFICATION_ID = 13;
    private static final int OEM_UPGRADE_NOTIFICATION_ID = 14;
    private static final int TEMP_NOTIFICATION_ID = 15;
    private static final int IMMEDIATE_NOTIFICATION_ID = 16;

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Channel of the promotion, usage and upgrade notifications. */
    public static final String PROMO_CHANNEL_ID = "promo";

    /** Channel of the ongoing notification of the app's service; it stays quiet. */
    public static final String SERVICE_CHANNEL_ID = "service";

    /**
     * Starts a notification on the given channel. Where the system has channels (Android 8 and
     * later) the channel is created first if it does not exist yet, since a notification on a
     * missing channel is not shown.
     */
    public static NotificationCompat.Builder newBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getNotificationManager(context);
            // A null manager skips channel creation, and the builder is still returned; an
            // existing channel is left as it is, so the name and importance chosen below apply
            // only when the channel is first created on the device.
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                boolean service = SERVICE_CHANNEL_ID.equals(channelId);
                CharSequence name = service
                        ? context.getText(R.string.v2_persistent_notification_enabled)
                        : context.getApplicationInfo().loadLabel(context.getPackageManager());
                NotificationChannel channel = new NotificationChannel(channelId, name,
                        service ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
                if (service) {
                    channel.setShowBadge(false);
                }
                manager.createNotificationChannel(channel);
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }

    /**
     * Builds the activity intent shared by all tap targets; a null slotId or cancelNotificationId
     * and an empty notificationId each leave their extra out, while the
     * "notification_launched_activity" flag and the page name are always set.
     */
    private static Intent buildLaunchIntent(Integer slotId, Integer cancelNotificationId, Context context,
            PageId content, String notificationId) {
        Intent intent = new Intent(context, DrarinoStartActivity.class);
        // NEW_TASK is needed because the intent may be started from a non-activity context such as
        // the broadcast receiver; CLEAR_TOP reuses a running DrarinoStartActivity instead of
        // stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(notificationId)) {
            intent.putExtra("EXTRA_NOTIFICATION_TYPE", notificationId);
        }
        intent.putExtra("notification_launched_activity", true);
        intent.putExtra("EXTRA_SHOW_FRAGMENT", content.name());
        if (slotId != null){
            intent.putExtra("SLOT_ID", slotId.intValue());
        }
        if (cancelNotificationId != null){
            intent.putExtra("CANCLE_NOTIFICATION_ID", cancelNotificationId.intValue());
        }
        return intent;
    }

    /**
     * Passes an empty notification id, so this intent carries no EXTRA_NOTIFICATION_TYPE.
     */
    public static Intent createLaunchIntent(Context context, PageId content) {
        return buildLaunchIntent(null, null, context, content, "");
    }

    public static PendingIntent createLaunchPendingIntent(Context context, PageId content, String notificationId) {
        return createActivityPendingIntent(null, null, context, content, notificationId);
    }

    /**
     * The request code comes from the page, and extras do not make intents distinct for
     * PendingIntent matching, so two notifications that open the same page share one
     * PendingIntent, and FLAG_UPDATE_CURRENT gives both the extras of the latest call.
     */
    private static PendingIntent createActivityPendingIntent(Integer slotId, Integer cancelNotificationId, Context context,
            PageId content, String notificationId) {
        return PendingIntent.getActivity(context, content.getRequestCode(),
                buildLaunchIntent(slotId, cancelNotificationId, context, content, notificationId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Removes whatever is posted under id; an id with nothing posted is ignored by the system.
     */
    public static void cancelNotification(Context context, int id) {
        getNotificationManager(context).cancel(id);
    }

    public static void showDrarinoConversationNotification(Context context, String text) {
        if (canShowNotifications()) {
            // Passing 0 matches no kept id, so all five promo and upgrade notifications are
            // cleared before the conversation one is posted.
            cancelOtherNotifications(context, 0);
            showPromoNotification(context, CONVERSATION_NOTIFICATION_ID, context.getString(R.string.v5_app_name), 
                    text, R.drawable.notification_bar_icon_cute, PageId.DrarinoConversationActivity);
        }
    }

    /**
     * Shared builder for the promo layout; smallIconId is the picture shown inside the layout,
     * while the status-bar icon is always notification_lite.
     */
    private static void showPromoNotification(Context context, int id, CharSequence title, CharSequence contents, int smallIconId, PageId page) {
        String notificationId;
        // The type string is used both as the intent extra and for display reporting:
        // SLEEP_MODE_CLOSE for the sleep card, TEST for every other page.
        if (page == PageId.SleepModeCard) {
            notificationId = NotificationType.SLEEP_MODE_CLOSE.name();
        } else {
            notificationId = NotificationType.TEST.name();
        }

        // Zero means no icon was chosen, so the rocket picture is used instead.
        if (smallIconId == 0) {
            smallIconId = R.drawable.notification_bar_icon_rocket;
        }
                
        // Auto-cancel removes the notification when its body is tapped; only-alert-once keeps a
        // re-post under the same id from sounding again.
        NotificationCompat.Builder bd = newBuilder(context, PROMO_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_lite)
                .setContentIntent(createLaunchPendingIntent(context, page, notificationId))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);
        
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_promotion);
        bd.setContent(contentView);

        contentView.setImageViewResource(R.id.notification_promotion_icon, smallIconId);
        contentView.setTextViewText(R.id.notification_promotion_title, title);
        contentView.setTextViewText(R.id.notification_promotion_contents, contents);

        // Posting goes through NotificationHelper here, whereas the OEM upgrade and bar
        // notifications call notify directly.
        NotificationHelper.postNotification(getNotificationManager(context), id, bd.build());

        UiEventReporter.reportNotificationsDisplay(notificationId);
    }
    /**
     * Shows an estimate of data the sleep mode would save, built from the sleep span and the
     * traffic of the last days, clamped to a display range.
     */
    public static void showSleepModeNotification(Context context) {
        if (canShowNotifications()) {
            cancelOtherNotifications(context, 0);
            // The sleep span's getDuration and SleepModeManager.getSleepTime give the two amounts
            // whose difference, trafficGap, weights the estimate below.
            AppTraffic nightTraffic = SleepModeManager.getInstance().getSleepSpan();
            long nightTrafficBytes = nightTraffic.getDuration();
            long dayTrafficBytes = SleepModeManager.getSleepTime(nightTraffic);
            long trafficGap = nightTrafficBytes - dayTrafficBytes;
            long usageTime = AppTraffic.getCurrentTime();
            // look back at most three days
            long startTime = Math.max(usageTime - 3 * 24 * 60 * 60 * 1000L, NetworkUtils.getFirstUseTime());
            // The query window runs from startTime up to now, so its duration is at most three
            // days and shorter when the first-use time is more recent.
            AppTraffic usageTraffic = new AppTraffic(startTime, usageTime - startTime);
            WebStatsResult statsResult;
            TrafficQuery query = TrafficQueryFactory.getInstance(context)
                    .createQuery(usageTraffic, 
                            DataRange.of(-3, 
                                AppManager.getInstance(context)
                                .getTrafficFilter()), null);
            // The query is made synchronous before getResult is read and is closed once read, so
            // the total below comes from this one call.
            query.setSynchronous(true);
            statsResult = query.getResult();
            query.close();
            // Estimate = (gap × 1.5 + day × 0.5) × total bytes ÷ window length; e.g. gap 4, day 2,
            // total 1,000,000, duration 10 gives (6 + 1) × 1,000,000 ÷ 10 = 700,000. A zero-length
            // window gives 0 rather than dividing by zero.
            long totalTrafficBytes = usageTraffic.getDuration() > 0 ? (long)((trafficGap * 1.5 + dayTrafficBytes * 0.5) * statsResult.getTotalBytes() / usageTraffic.getDuration()) : 0L;
            Random random = new Random();
            // Values below 512,000 are raised to a random figure from 512,000 to 614,399; so a 0
            // from an empty window still shows a figure in that range.
            if (totalTrafficBytes < 500 * 1024) {
                totalTrafficBytes = 500 * 1024 + random.nextInt(100* 1024);
            } else if (totalTrafficBytes > 5120 * 1024) {
                // Values above 5,242,880 are lowered to a random figure from 4,194,305 to
                // 5,242,880, since nextInt(n) returns 0 to n−1; values between the two limits,
                // like 700,000 above, stay unchanged.
                totalTrafficBytes = 5120 * 1024 - random.nextInt(1024 * 1024);
            }
            String noticeString = context
                    .getResources()
                    .getString(R.string.DREAM_sleep_mode_notice_text_600,
                            ByteConverter.formatSize(totalTrafficBytes));
            showPromoNotification(context, SLEEP_MODE_NOTIFICATION_ID,
                    context.getResources().getString(R.string.DREAM_sleep_mode_notice_text_575),
                    noticeString, R.drawable.notification_bar_icon_rocket, PageId.SleepModeCard);
        }
    }

    /**
     * Colours the first occurrence of sub inside target; passing the whole string as sub colours
     * all of it.
     */
    private static CharSequence highlightText(Context context, String target, String sub, int color) {
        SpannableString spanText = new SpannableString(target);
        int start = target.indexOf(sub);
        int col = context.getResources().getColor(color);
        spanText.setSpan(new ForegroundColorSpan(col), start, start + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }
    

    public static void cancelSleepModeNotification(Context context) {
        getNotificationManager(context).cancel(SLEEP_MODE_NOTIFICATION_ID);
    }

    // Cancels every boost notification except the one with ignoreId; 0 cancels all of them.
    private static void cancelOtherNotifications(Context context, int ignoreId) {
        // Each id is checked separately so that the caller's own notification survives while the
        // rest are removed.
        if (ignoreId != CONVERSATION_NOTIFICATION_ID) {
            getNotificationManager(context).cancel(CONVERSATION_NOTIFICATION_ID);
        }

        if (ignoreId != SLEEP_MODE_NOTIFICATION_ID) {
            cancelSleepModeNotification(context);
        }

        if (ignoreId != FREE_WIFI_NOTIFICATION_ID) {
            cancelFreeWifiNotification(context);
        }

        if (ignoreId != OEM_UPGRADE_NOTIFICATION_ID) {
            cancelOemUpgradeNotification(context);
        }

        if (ignoreId != UPGRADE_NOTIFICATION_ID) {
            cancelUpgradeNotification(context);
        }
    }

    public static void cancelFreeWifiNotification(Context context) {
        getNotificationManager(context).cancel(FREE_WIFI_NOTIFICATION_ID);
    }

    /**
     * Posts the free-Wi-Fi notice with the given text after clearing the other boost
     * notifications; tapping opens the FreeWifi page.
     */
    public static void showFreeWifiNotification(Context context, CharSequence contents) {
        if (canShowNotifications()) {
            cancelOtherNotifications(context, 0);

            String notificationId = NotificationType.FREE_WIFI.name();
            NotificationCompat.Builder bd = newBuilder(context, PROMO_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_lite)
                    .setContentIntent(createLaunchPendingIntent(context, PageId.FreeWifi, notificationId))
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.free_wifi_notification);
            bd.setContent(contentView);
            contentView.setImageViewResource(R.id.free_wifi_notification_icon, R.drawable.notification_bar_icon_rocket);
            contentView.setTextViewText(R.id.free_wifi_notification_message, contents);

            NotificationHelper.postNotification(getNotificationManager(context), FREE_WIFI_NOTIFICATION_ID, bd.build());

            UiEventReporter.reportNotificationsDisplay(notificationId);
        }
    }

    /**
     * Builds the upgrade notification without posting it in the idle state; its button sends
     * UPGRADE_DOWNLOAD to the receiver, and there is no body content intent.
     */
    public static Notification buildUpgradeNotification(Context context, CharSequence contentTitle,
            CharSequence contentText, boolean downloading) {
        NotificationCompat.Builder bd = newBuilder(context, PROMO_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_bar_icon_upgrade)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.upgrade_notification);
        bd.setContent(contentView);
        contentView.setTextViewText(R.id.upgrade_notification_title, contentTitle);
        contentView.setTextViewText(R.id.upgrade_notification_text, contentText);
        // The in-layout button gets its own broadcast PendingIntent, which is separate from the
        // body tap.
        contentView.setOnClickPendingIntent(R.id.upgrade_action,
                NotificationBroadcastReceiver.getActionPendingIntent(context,
                        com.opera.max.ui.NotificationType.UPGRADE_DOWNLOAD));

        Notification notification = bd.build();
        // With downloading true, updateUpgradeProgress switches to the 0 % progress view and
        // already posts it under the upgrade id, if notifications are allowed, before this method
        // returns.
        if (downloading) {
            updateUpgradeProgress(context, notification, 0);
        }

        return notification;
    }

    public static void cancelUpgradeNotification(Context context) {
        getNotificationManager(context).cancel(UPGRADE_NOTIFICATION_ID);
    }

    /**
     * Returns null when notifications are disabled; otherwise returns the posted Notification so
     * the caller can pass it to updateUpgradeProgress later.
     */
    public static Notification showUpgradeNotification(Context context, CharSequence contentTitle,
            CharSequence contentText, boolean downloading) {
        if (!canShowNotifications())
            return null;

        cancelOtherNotifications(context, 0);

        Notification notification = buildUpgradeNotification(context, contentTitle, contentText, downloading);

        NotificationHelper.postNotification(getNotificationManager(context), UPGRADE_NOTIFICATION_ID,
                notification);

        return notification;
    }

    /**
     * Reuses the Notification returned earlier, changing its content view in place and posting
     * again under the same id; progress is out of 100, so 42 shows a bar at 42 and the text "42%".
     */
    public static void updateUpgradeProgress(Context context, Notification notification, int progress) {
        if (!canShowNotifications())
            return;

        if (notification == null || context == null)
            return;
        // Keeps the upgrade notification and clears the others, so no notice of another kind stays
        // visible during a download.
        cancelOtherNotifications(context, UPGRADE_NOTIFICATION_ID);

        notification.contentView.setProgressBar(R.id.upgrade_progress_bar, 100, progress, false);
        notification.contentView.setViewVisibility(R.id.upgrade_percentage, View.VISIBLE);
        notification.contentView.setTextViewText(R.id.upgrade_percentage, progress + "%");
        // Swaps the idle view for the progress view: the download button and body text are hidden
        // and the progress bar and percentage are shown.
        notification.contentView.setViewVisibility(R.id.upgrade_action, View.GONE);
        notification.contentView.setViewVisibility(R.id.upgrade_notification_text, View.GONE);
        notification.contentView.setViewVisibility(R.id.upgrade_progress_bar, View.VISIBLE);

        NotificationHelper.postNotification(getNotificationManager(context), UPGRADE_NOTIFICATION_ID,
                notification);
    }

    /**
     * Reuses the upgrade layout for a failure state: the failure message goes in the percentage
     * slot with the progress bar visible, and tapping opens the UpgradeFailed page.
     */
    public static void showUpgradeFailedNotification(Context context) {
        if (canShowNotifications()) {
            cancelOtherNotifications(context, 0);
            String notificationId = NotificationType.UPGRADE.name();

            NotificationCompat.Builder bd = newBuilder(context, PROMO_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_bar_icon_upgrade).setContentIntent(createLaunchPendingIntent(context, PageId.UpgradeFailed, notificationId)).setAutoCancel(true)
                    .setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);

            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.upgrade_notification);
            bd.setContent(contentView);
            contentView.setTextViewText(R.id.upgrade_notification_title,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()));
            contentView.setViewVisibility(R.id.upgrade_action, View.GONE);
            contentView.setTextViewText(R.id.upgrade_percentage, context.getResources().getString(R.string.DREAM_upgrade_fail_318));
            contentView.setViewVisibility(R.id.upgrade_notification_text, View.GONE);
            contentView.setViewVisibility(R.id.upgrade_progress_bar, View.VISIBLE);
            contentView.setViewVisibility(R.id.upgrade_percentage, View.VISIBLE);

            NotificationHelper.postNotification(getNotificationManager(context),
                    UPGRADE_NOTIFICATION_ID,
                    bd.build());

            UiEventReporter.reportNotificationsDisplay(notificationId);
        }
    }

    /**
     * Same layout as the idle upgrade notification, but its button sends UPGRADE_INSTALL, which
     * installs and then cancels this notification.
     */
    public static void showUpgradeInstallNotification(Context context, String contentTitle,
            String contentText) {
        if (canShowNotifications()) {
            cancelOtherNotifications(context, 0);
            String notificationId = NotificationType.UPGRADE.name();

            NotificationCompat.Builder bd = newBuilder(context, PROMO_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_bar_icon_upgrade)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);

            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.upgrade_notification);
            bd.setContent(contentView);
            contentView.setTextViewText(R.id.upgrade_notification_title, contentTitle);
            contentView.setTextViewText(R.id.upgrade_notification_text, contentText);
            contentView.setOnClickPendingIntent(R.id.upgrade_action,
                    NotificationBroadcastReceiver.getActionPendingIntent(context,
                            com.opera.max.ui.NotificationType.UPGRADE_INSTALL));

            NotificationHelper.postNotification(getNotificationManager(context),
                    UPGRADE_NOTIFICATION_ID,
                    bd.build());

            UiEventReporter.reportNotificationsDisplay(notificationId);
        }
    }

    /**
     * Posted under its own OEM id, not the upgrade id; the whole panel, rather than a button,
     * sends OEM_UPGRADE_INSTALL, and the system download-done icon is used both in the status bar
     * and in the layout.
     */
    public static void showOemUpgradeInstallNotification(Context context, String contentTitle, String contentText) {
        if (canShowNotifications()) {
            cancelOtherNotifications(context, 0);
            String notificationId = NotificationType.UPGRADE.name();

            NotificationCompat.Builder bd = newBuilder(context, PROMO_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.upgrade_notification);
            bd.setContent(contentView);
            contentView.setTextViewText(R.id.upgrade_notification_title, contentTitle);
            contentView.setTextViewText(R.id.upgrade_notification_text, contentText);
            contentView.setImageViewResource(R.id.upgrade_icon, android.R.drawable.stat_sys_download_done);
            contentView.setViewVisibility(R.id.upgrade_action, View.GONE);

            contentView.setOnClickPendingIntent(R.id.upgrade_panel,
                    NotificationBroadcastReceiver.getActionPendingIntent(context, com.opera.max.ui.NotificationType.OEM_UPGRADE_INSTALL));

            // Posted with notify directly rather than through NotificationHelper.
            getNotificationManager(context).notify(OEM_UPGRADE_NOTIFICATION_ID, bd.build());
            UiEventReporter.reportNotificationsDisplay(notificationId);
        }
    }

    public static void cancelOemUpgradeNotification(Context context) {
        getNotificationManager(context).cancel(OEM_UPGRADE_NOTIFICATION_ID);
    }

    /**
     * Shows that the upgrade began: the upgrade notification in its progress state at 0 %,
     * replacing any other upgrade notification.
     */
    public static void showUpgradeStartedNotification(Context context) {
        // getText keeps any styling in the string resource.
        showUpgradeNotification(context, getAppLabel(context),
                context.getText(R.string.MSG_DOWNLOAD_STARTED), true);
    }

    /**
     * Tells that the app is up to date, naming the installed version. Tapping it opens the
     * settings, where the version is shown.
     */
    public static void showUpToDateNotification(Context context) {
        String version;
        try {
            // A missing package entry leaves the version null, which is then shown as an empty
            // text.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            version = null;
        }
        postUpgradeInfo(context, getAppLabel(context), version != null ? version : "",
                createLaunchPendingIntent(context, PageId.SettingsActivity, NotificationType.UPGRADE.name()));
    }

    /**
     * Tells that an app store began to update the app; the store shows the progress itself.
     */
    public static void showStoreUpgradeStartedNotification(Context context) {
        postUpgradeInfo(context, getAppLabel(context), context.getText(R.string.MSG_DOWNLOAD_STARTED), null);
    }

    /**
     * Tells that the named store has a newer version of the named app. Tapping it opens the app's
     * page in the device's app store.
     */
    public static void showStoreUpgradeNotification(Context context, String storeName, String appName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with this store intent gives a PendingIntent of its own, since the action
        // and data differ from the launch intents.
        PendingIntent storeIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An empty or null appName falls back to the app label, and a null storeName becomes an
        // empty text.
        postUpgradeInfo(context, !TextUtils.isEmpty(appName) ? appName : getAppLabel(context),
                storeName != null ? storeName : "", storeIntent);
    }

    private static CharSequence getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /**
     * Posts the upgrade layout with a title and a text and no button or progress, under the
     * upgrade notification's id, after clearing the other boost notifications. A null intent
     * makes a notification that opens nothing.
     */
    private static void postUpgradeInfo(Context context, CharSequence title, CharSequence text,
            PendingIntent contentIntent) {
        // Checked here as well, since the three public callers go straight to this method without
        // checking.
        if (!canShowNotifications()) {
            return;
        }
        cancelOtherNotifications(context, 0);
        NotificationCompat.Builder bd = newBuilder(context, PROMO_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_bar_icon_upgrade)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);
        // Without a content intent, tapping the body does nothing, while auto-cancel still
        // applies.
        if (contentIntent != null) {
            bd.setContentIntent(contentIntent);
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.upgrade_notification);
        bd.setContent(contentView);
        contentView.setTextViewText(R.id.upgrade_notification_title, title);
        contentView.setTextViewText(R.id.upgrade_notification_text, text);
        contentView.setViewVisibility(R.id.upgrade_action, View.GONE);
        NotificationHelper.postNotification(getNotificationManager(context), UPGRADE_NOTIFICATION_ID, bd.build());
        UiEventReporter.reportNotificationsDisplay(NotificationType.UPGRADE.name());
    }

    /**
     * Wraps one id into the list form and returns the single result, or null if loadDrawables
     * returned nothing.
     */
    private static Drawable loadDrawable(int resId) {
        List<Integer> resIds = new ArrayList<Integer>(1);
        resIds.add(resId);
        List<Drawable> drawables = loadDrawables(resIds);
        return !drawables.isEmpty() ? drawables.get(0) : null;
    }

    /**
     * Uses one short-lived BitmapCache for the whole list and releases it after the loop, so the
     * returned drawables are gathered before the release; a null or empty list gives an empty
     * result without creating a cache.
     */
    private static List<Drawable> loadDrawables(List<Integer> resIds) {
        List<Drawable> drawables = new ArrayList<Drawable>(3);
        if (resIds != null && resIds.size() > 0) {
            BitmapCache bitmapCache = new BitmapCache(10);
            for (Integer resId : resIds) {
                drawables.add(bitmapCache.getIcon(resId));
            }
            bitmapCache.release();
        }

        return drawables;
    }

    /**
     * Posts an "immediate" usage bar only when notifications are on, traffic notifications are
     * enabled and the info belongs to the immediate bar; any other type does nothing.
     */
    public static void showImmediateNotification(NotificationInfo info) {
        if (canShowNotifications()) {
            if (AppSettings.getInstance().isTrafficNotificationEnabled() && info.bar == NotificationBar.IMMEDIATE_NOTIFICATION_BAR) {
                Context context = BoostApplication.getAppContext();
                Resources res = context.getResources();

                Drawable imageDrawable = null;
                CharSequence text = null;
                CharSequence description = null;
                CharSequence buttonText = null;
                PendingIntent itent = null;
                switch (info.type) {
                    case IMMEDIATE_NOTIFICATION_APP_TODAY_USAGE_MORE_5:
                        // The app id from the info is passed on to the icon cache as it is.
                        imageDrawable = loadDrawable(info.app.getUid());
                        String dataString = ByteConverter.formatSize(info.app.getTotalBytes())
                                .replace(" ", "");
                        String textString = res.getString(R.string.DREAM_notification_slider_text_155_1, info.listener.getAppName(),
                                dataString).toString();//Put value into template got data text
                        // Only the formatted data amount is coloured within the sentence, and its
                        // spaces were removed beforehand so the same text can be found inside the
                        // filled-in string.
                        CharSequence spanableString = highlightText(context, textString, dataString,
                                R.color.notification_text_color_big);
                        
                        text = spanableString;
                        // The cast drops the fraction, e.g. 12.7 becomes 12; a ratio of 0 or
                        // below, including values between 0 and 1, selects the text that has no
                        // number.
                        int ratio = (int) info.ratio;
                        String descriptionFormat = ratio > 0 ? res.getString(R.string.DREAM_notification_slider_text_155_2, ratio) :
                            res.getString(R.string.DREAM_notification_slider_text_155_3);
                        description = descriptionFormat;// put ratio into package usage description
                        buttonText = res.getString(R.string.DREAM_notification_slider_text_750);
                        // Both the body and the button open EnableSaving, and the intent carries
                        // the immediate id in its cancel extra.
                        itent = createActivityPendingIntent(null, Integer.valueOf(IMMEDIATE_NOTIFICATION_ID), context, 
                                PageId.EnableSaving, info.type.name());
                        showNotificationBar(info, IMMEDIATE_NOTIFICATION_ID, imageDrawable,
                                R.drawable.notification_bar_icon_slide, text, description,
                                null, buttonText,
                                itent, null);
                    break;
                    // Same bar as above, but the icon comes from the listener's app id and the
                    // title has no highlighted amount.
                    case IMMEDIATE_NOTIFICATION_NEW_APP:
                        imageDrawable = loadDrawable(info.listener.getAppId());
                        text = res.getString(R.string.DREAM_notification_slider_text_155_4, info.listener.getAppName());
                        int ratio2 = (int) info.ratio;
                        description = ratio2 > 0 ? res.getString(R.string.DREAM_notification_slider_text_155_2, ratio2) :
                            res.getString(R.string.DREAM_notification_slider_text_155_3);
                        buttonText = res.getString(R.string.DREAM_notification_slider_text_750);
                        itent = createActivityPendingIntent(null, Integer.valueOf(IMMEDIATE_NOTIFICATION_ID), context, 
                                PageId.EnableSaving, info.type.name());
                        showNotificationBar(info, IMMEDIATE_NOTIFICATION_ID, imageDrawable,
                                R.drawable.notification_bar_icon_slide, text, description,
                                null, buttonText,
                                itent, null);
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posts a "temp" usage bar for the type in info; unknown types return without posting, and
     * each bar gets a delete intent that reports its dismissal.
     */
    public static void showTempNotification(NotificationInfo info) {
        int drawbleId = R.drawable.notification_bar_icon_usage;
        if (canShowNotifications()) {
            if (AppSettings.getInstance().isTrafficNotificationEnabled() && info.bar == NotificationBar.TEMP_NOTIFICATION_BAR) {
                Context context = BoostApplication.getAppContext();
                Resources resource = context.getResources();
                PendingIntent intent = null;
                CharSequence buttonText = null;
                String descriptionString = "";
                List<AppUsage> packages = null;
                CharSequence title = null;
                CharSequence spanableString = null;

                String dataString = "0";
                // Read before the switch for every type, though only the two BEYOND cases use it.
                SummedItem sum = PackageQueryHelper.getInstance().getCurrentState().getSummary().getSummedItem();
                switch (info.type) {
                    case TEMP_NOTIFICATION_TODAY_USAGE_MORE_10:
                        dataString = ByteConverter.formatSize(info.bounds.getTotalBytes())
                                .replace(" ", "");
                        spanableString = resource.getString(R.string.DREAM_notification_text_1, dataString).toString();//Put value into template got data text
                        // Target and sub are the same string, so the whole title is coloured.
                        title = highlightText(context, spanableString.toString(), spanableString.toString(),
                                R.color.notification_text_color_title);
                        buttonText = resource.getString(R.string.DREAM_notification_text_4);
                        intent = createActivityPendingIntent(null, Integer.valueOf(TEMP_NOTIFICATION_ID), context, 
                                PageId.DailyTimeline, info.type.name());
                        packages = info.packages;
                        break;
                    case TEMP_NOTIFICATION_BEYOND_TRIF_PKG_DETAIL:
                        // The negated left value times 1024 is what gets formatted; e.g. left
                        // −2,048 gives 2,097,152.
                        dataString = ByteConverter.formatSize(-sum.left * 1024)
                                .replace(" ", "");
                        spanableString = resource.getString(R.string.DREAM_trifficpackage_notice_575, dataString).toString();//Put value into template got data text
                        title = highlightText(context, spanableString.toString(), spanableString.toString(),
                                R.color.notification_text_color_text);
                        buttonText = resource.getString(R.string.DREAM_notification_text_4);
                        intent = createActivityPendingIntent(null, Integer.valueOf(TEMP_NOTIFICATION_ID), context, 
                                PageId.DailyTimeline, info.type.name());
                        packages = info.packages;
                        break;
                    case TEMP_NOTIFICATION_TRIF_PKG_10:
                        // scaleX × 100 truncated to an int, e.g. 0.087 gives 8, fills the
                        // template.
                        int left = (int) (info.scaleX * 100);
                        spanableString = resource.getString(R.string.DREAM_trifficpackage_notice_425, left).toString();
                        title = highlightText(context, spanableString.toString(), spanableString.toString(),
                                R.color.notification_text_color_title);
                        descriptionString = resource.getString(R.string.DREAM_trifficpackage_notice_575_01);
                        buttonText = resource.getString(R.string.DREAM_trifficpackage_notice_575_02);
                        // Only this case passes a slot id, taken from info.style when present, so
                        // PackageUsage can open a specific slot.
                        intent = createActivityPendingIntent(info.style != null ? Integer.valueOf(info.style.slotId) : null, 
                                Integer.valueOf(TEMP_NOTIFICATION_ID), context, 
                                PageId.PackageUsage, info.type.name());
                        break;
                    case TEMP_NOTIFICATION_BEYOND_TRIF_PKG:
                        dataString = ByteConverter.formatSize(-sum.left * 1024)
                                .replace(" ", "");
                        spanableString = resource.getString(R.string.DREAM_trifficpackage_notice_575, dataString).toString();//Put value into template got data text
                        title = highlightText(context, spanableString.toString(), spanableString.toString(),
                                R.color.notification_text_color_text);
                        descriptionString = resource.getString(R.string.DREAM_trifficpackage_notice_575_01);
                        buttonText = resource.getString(R.string.DREAM_trifficpackage_notice_575_02);
                        intent = createActivityPendingIntent(null, Integer.valueOf(TEMP_NOTIFICATION_ID), context, 
                                PageId.PackageUsage, info.type.name());
                        break;
                    case TEMP_NOTIFICATION_WEEK_USAGE_MORE_10:
                        dataString = ByteConverter.formatSize(info.boundsSecond.getTotalBytes())
                                .replace(" ", "");
                        spanableString = resource.getString(R.string.DREAM_notification_text_9, dataString).toString();//Put value into template got data text
                        title = highlightText(context, spanableString.toString(), dataString,
                                R.color.notification_text_color_big);
                        buttonText = resource.getString(R.string.DREAM_notification_text_4);
                        intent = createActivityPendingIntent(null, Integer.valueOf(TEMP_NOTIFICATION_ID), context, PageId.DailyTimeline, info.type.name());
                        packages = info.packages;
                        break;
                    // The four login cases share one text and button and open UserCenter.
                    case TEMP_NOTIFICATION_LOGIN_SAVE_ON:
                    case TEMP_NOTIFICATION_LOGIN_PKG_20:
                    case TEMP_NOTIFICATION_LOGIN_PKG_10:
                    case TEMP_NOTIFICATION_LOGIN_BEYOND_TRIF_PKG:
                        title = resource.getString(R.string.DREAM_notification_text_12);
                        buttonText = resource.getString(R.string.DREAM_notification_text_18);
                        intent = createActivityPendingIntent(null, Integer.valueOf(TEMP_NOTIFICATION_ID), context,
                                PageId.UserCenter, info.type.name());
                        // Zero makes showNotificationBar leave the small picture view as the
                        // layout has it.
                        drawbleId = 0;
                        break;
                    case TEMP_NOTIFICATION_LOGIN:
                        title = resource.getString(R.string.DREAM_notification_text_15);
                        buttonText = resource.getString(R.string.DREAM_notification_text_19);
                        intent = createActivityPendingIntent(null, Integer.valueOf(TEMP_NOTIFICATION_ID), context,
                                PageId.UserCenter, info.type.name());
                        drawbleId = 0;
                        break;
                    default:
                        return;
                }

                // descriptionString stays "" for the cases that do not set it, which lets the
                // package list show; the delete intent carries the type's code so the receiver can
                // rebuild the event id.
                showNotificationBar(info, TEMP_NOTIFICATION_ID,
                        null, drawbleId,
                        title, descriptionString, packages,
                        buttonText, intent, 

                        NotificationBroadcastReceiver.createActionPendingIntent(context,
                                com.opera.max.ui.NotificationType.DELETE_TEMP_NOTIFICATION, Integer.valueOf(info.type.getCode())));
            }
        }
    }

    /**
     * Shared renderer for both bar kinds: the title is always set, then either the description or
     * up to three package rows, an optional button and an optional delete intent.
     */
    private static void showNotificationBar(NotificationInfo info, int notificationId, Drawable imageDrawable,
            int imageResId, CharSequence text, CharSequence description, List<AppUsage> packages, 
            CharSequence buttonText, PendingIntent itent, PendingIntent deletePending) {
        Context context = BoostApplication.getAppContext();

        // Cancelling first makes the post below a new notification rather than an update, so it
        // can alert again despite only-alert-once.
        cancelNotification(context, notificationId);

        String notificationType = info.type.name();
        // A null intent falls back to opening the home page from the body.
        NotificationCompat.Builder bd = newBuilder(context, PROMO_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_lite)
                .setContentIntent(itent != null ? itent : createLaunchPendingIntent(context, PageId.HomePage, notificationType))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);
        
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification);
        bd.setContent(contentView);
        // The app icon is converted to a bitmap because RemoteViews can carry bitmaps but not
        // Drawable objects.
        if (imageDrawable != null) {
            contentView.setImageViewBitmap(R.id.app_icon, BitmapUtil.toBitmap(imageDrawable));
        }

        if (imageResId != 0) {
            contentView.setViewVisibility(R.id.notification_icon, View.VISIBLE);
            contentView.setImageViewResource(R.id.notification_icon, imageResId);
        }

        contentView.setTextViewText(R.id.notification_title, text);

        // A non-empty description takes precedence, and the package rows are not filled at all in
        // that case.
        if (!TextUtils.isEmpty(description)) {
            contentView.setViewVisibility(R.id.notification_text, View.VISIBLE);
            contentView.setTextViewText(R.id.notification_text, description);
        } else if (packages != null && packages.size() > 0) {
            final int[] appIconIds = {
                    R.id.app_icon1, R.id.app_icon2, R.id.app_icon3
            };
            final int[] appUsageIds = {
                    R.id.app_usage1, R.id.app_usage2, R.id.app_usage3
            };

            List<Integer> resIds = new ArrayList<Integer>(appIconIds.length);
            // Takes at most three packages, one per row of the layout; extra packages are ignored.
            for (int i = 0; i < appIconIds.length && i < packages.size(); i++) {
                resIds.add(packages.get(i).getUid());
            }

            List<Drawable> appIcons = loadDrawables(resIds);

            // loadDrawables returns one drawable per id, so index i in appIcons matches index i in
            // packages.
            for (int i = 0; i < appIconIds.length && i < appIcons.size(); i++) {
                contentView.setViewVisibility(appIconIds[i], View.VISIBLE);
                contentView.setImageViewBitmap(appIconIds[i], BitmapUtil.toBitmap(appIcons.get(i)));
                contentView.setViewVisibility(appUsageIds[i], View.VISIBLE);
                // Spaces are removed from the formatted amount before it fills the row template,
                // as with the other amounts.
                String usage = ByteConverter.formatSize(packages.get(i).getTotalBytes())
                        .replace(" ", "");
                String packageUsage = context.getResources().getString(
                        R.string.DREAM_notification_text_8, usage);
                contentView.setTextViewText(appUsageIds[i], packageUsage);
            }
        }

        // The button appears only with an intent and runs the same intent as the body tap.
        if (itent != null) {
            contentView.setViewVisibility(R.id.notification_button, View.VISIBLE);
            contentView.setTextViewText(R.id.notification_button, buttonText);
            contentView.setOnClickPendingIntent(R.id.notification_button, itent);
        }

        if (deletePending != null) {
            bd.setDeleteIntent(deletePending);
        }

        // Posted with notify directly under the given id.
        getNotificationManager(context).notify(notificationId, bd.build());

        UiEventReporter.reportNotificationsDisplay(notificationType);
    }

    /**
     * Single gate that all show paths check: the app-wide disable setting from AppSettings.
     */
    private static boolean canShowNotifications() {
        return !AppSettings.getInstance().isNotificationDisabled();
    }

    /**
     * Handles taps on in-layout buttons and dismissals; each action is matched against the name of
     * a com.opera.max.ui.NotificationType constant, which is a different type from the imported
     * core NotificationType used for reporting.
     */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver {
        /**
         * Extra key that carries the bar event code on DELETE_TEMP_NOTIFICATION broadcasts.
         */
        static String EXTRA_EVENT_ID_KEY = "EXTRA_EVENT_ID";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored, and so are actions that match none of the names
            // below.
            if (intent != null && intent.getAction() != null) {
                if (com.opera.max.ui.NotificationType.ENABLE_SAVINGS.name().equals(intent.getAction())) {
                    // If saving is already on, the EnableSaving page is opened instead; otherwise
                    // saving is turned on and both the click and the toggle are reported.
                    if (SavingController.isEnabled(context)) {
                        context.startActivity(createLaunchIntent(context, PageId.EnableSaving));
                    } else {
                        SavingController.setEnabled(context, true);
                        UiEventReporter.reportNotificationsClick(NotificationType.OPEN_SAVING_BTN);
                        UiEventReporter.reportSavingButtonToggle(true, SavingButtonEntry.ON_NOTIFICATON);
                    }
                } else if (com.opera.max.ui.NotificationType.UPGRADE_DOWNLOAD.name().equals(intent.getAction())) {
                    UpgradeManager.getInstance().downloadUpgrade();
                } else if (com.opera.max.ui.NotificationType.UPGRADE_INSTALL.name().equals(intent.getAction())) {
                    UpgradeManager.getInstance().installUpgrade();
                    // The notification is removed after starting the install, since auto-cancel
                    // applies only to body taps, not to button clicks.
                    cancelUpgradeNotification(context);
                } else if (com.opera.max.ui.NotificationType.OEM_UPGRADE_INSTALL.name().equals(intent.getAction())) {
                    UpgradeManager.getInstance().installUpgrade();
                    cancelOemUpgradeNotification(context);
                } else if (com.opera.max.ui.NotificationType.DELETE_TEMP_NOTIFICATION.name().equals(intent.getAction())) {
                    // A missing extra falls back to the INVALIDE_NOTIFICATION code, which fromCode
                    // then maps for the temp bar.
                    int eventId = intent.getIntExtra(EXTRA_EVENT_ID_KEY,
                            NotificationEventId.INVALIDE_NOTIFICATION.getCode());
                    EventBus.post(new BarNotificationEvent(NotificationBar.TEMP_NOTIFICATION_BAR,
                            NotificationEventId.fromCode(NotificationBar.TEMP_NOTIFICATION_BAR, eventId)));
                }
            }
        }

        /**
         * Action PendingIntent with no event extra.
         */
        public static PendingIntent getActionPendingIntent(Context context, com.opera.max.ui.NotificationType action) {
            return createActionPendingIntent(context, action, null);
        }

        public static PendingIntent createActionPendingIntent(Context context,
                com.opera.max.ui.NotificationType action, Integer extraEventId) {
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction(action.name());
            if (extraEventId != null)
                intent.putExtra(EXTRA_EVENT_ID_KEY, extraEventId.intValue());
            // Request code 0 for every action, so the action name alone tells the PendingIntents
            // apart; with FLAG_UPDATE_CURRENT, a later DELETE_TEMP_NOTIFICATION intent replaces
            // the event id of an earlier one.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }
}
