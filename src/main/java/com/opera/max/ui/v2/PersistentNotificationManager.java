/*
 * Drives the service's ongoing RemoteViews notification. A NotificationInfo event for the fixed
 * bar picks a title, usage line, icon and save button for its type and writes them into a
 * NotificationViewState. The notification is reissued under id 5 only when one of the cached
 * strings changed. buildNotification replays the whole accumulated view state into new RemoteViews
 * each time, so that state is the only input for the layout. AppSettings changes and each event
 * first consult shouldShowNotification and drop the foreground notification when it returns false.
 * Package data from PackageQueryHelper feeds both the usage line and the progress drawn on the
 * icon.
 */
package com.opera.max.ui.v2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.opera.max.core.AppSettings;
import com.opera.max.core.traffic_package.PackageQuery;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.SummedItem;
import com.opera.max.core.util.BitmapUtil;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.notification.NotificationBar;
import com.opera.max.notification.NotificationEventId;
import com.opera.max.notification.NotificationInfo;
import com.opera.max.notification.NotificationSettings;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.PageId;
import com.opera.max.ui.NotificationType;

import android.support.v4.app.NotificationCompat;
import com.drarino.max.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the foreground notification in step with AppSettings settings and NotificationInfo events. The
 * last shown strings are cached so the notification is reissued only when something visible
 * changes.
 */
public class PersistentNotificationManager implements Observer {
    /**
     * Supplies resources, is the Context for intents and saving checks, and is the target of
     * startForeground and stopForeground.
     */
    private final Service service;
    private final NotificationManager notificationManager;
    /**
     * Base images are decoded once here; updateIcon draws the package fraction onto one of them on
     * every call instead of decoding again.
     */
    private final Bitmap normalIcon;
    private final Bitmap warningIcon;
    /**
     * A single builder is reused for every notification: the flags set in the constructor persist,
     * while the small icon, content intent and content are overwritten on each build or event.
     */
    private final NotificationCompat.Builder builder;
    /**
     * Cumulative per-view state: a value written by an earlier event stays in effect until a later
     * one writes the same view id again.
     */
    private final NotificationViewState views;
    /**
     * Last type whose display was reported. It starts at INVALIDE_NOTIFICATION so that the first
     * reissued notification of any other type gets reported.
     */
    public NotificationEventId state = NotificationEventId.INVALIDE_NOTIFICATION;
    /**
     * lastText, lastTitle, lastBody and lastButton hold the strings last written into the views.
     * Fresh strings are compared against them to detect visible changes. They stay null until the
     * first event sets them.
     */
    private String lastText;
    private String lastTitle;
    private String lastBody;
    private String lastButton;
    private final String tag = PersistentNotificationManager.class.getSimpleName();

    public PersistentNotificationManager(Service appService) {
        this.service = appService;
        // "notification" is the Context.NOTIFICATION_SERVICE name.
        this.notificationManager = (NotificationManager) appService.getSystemService("notification");
        Resources homeResources = appService.getResources();
        this.normalIcon = BitmapFactory.decodeResource(homeResources,
                R.drawable.persistent_notification_manager_0148);
        this.warningIcon = BitmapFactory.decodeResource(homeResources,
                R.drawable.persistent_notification_manager_0149);
        EventBus.register(this);
        this.builder = BoostNotificationManager.newBuilder(appService, BoostNotificationManager.SERVICE_CHANNEL_ID);
        // Ongoing, not auto-cancelled and alert-once, so the repeated notify calls from
        // onEventMainThread update the shade silently instead of alerting each time.
        this.builder.setOngoing(true).setShowWhen(false).setAutoCancel(false).setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_SERVICE);
        // Placeholder tap target, opening the home page, until updateSaveButton sets the real one
        // on the first fixed-bar event.
        this.builder.setContentIntent(createIntent("initialization"));
        this.views = new NotificationViewState(appService.getApplicationContext());
        // AppSettings setting changes arrive through update(); the observer is removed again in
        // destroy.
        AppSettings.getInstance().addObserver(this);
    }

    /**
     * Call this when the service goes away, otherwise EventBus and AppSettings keep references to this
     * manager and its service.
     */
    public final void destroy() {
        EventBus.unregister(this);
        AppSettings.getInstance().deleteObserver(this);
    }

    /**
     * Every intent built here opens the home page. The given name is passed along; the constructor
     * passes "initialization" and updateSaveButton passes the event type's name.
     */
    private PendingIntent createIntent(String uiListenerName) {
        return BoostNotificationManager.createLaunchPendingIntent(this.service,
                PageId.HomePage, uiListenerName);
    }

    /**
     * Uses id 5, the same id the notify call in onEventMainThread uses, so those later calls
     * replace this foreground notification. The content is built from whatever the view state
     * holds at this moment.
     */
    private void startForegroundNotification() {
        this.service.startForeground(5, buildNotification());
    }

    private void stopForegroundNotification() {
        // true also removes the notification from the shade, not just the foreground status.
        this.service.stopForeground(true);
    }

    /**
     * AppSettings is an Observable here, and data carries the name of the changed setting.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only these three keys can change visibility; all other AppSettings notifications are
        // ignored.
        if ("show_notification".equals(data)
                || "HIDE_NOTIFICATION_AFTER_SAVING_OFF".equals(data)
                || "RUN_SILENTLY".equals(data)) {
            // When the notification should be shown, a NotificationSettings event is posted on
            // EventBus before the foreground notification starts; otherwise it is removed
            // immediately.
            if (shouldShowNotification()) {
                EventBus.post(new NotificationSettings());
                startForegroundNotification();
            } else {
                stopForegroundNotification();
            }
        }
    }

    /**
     * Only events whose bar is FIXED_NOTIFICATION_BAR are handled; all others change nothing. Each
     * case runs the usage and button helpers, formats its own title, and when anything changed
     * stores the title and calls updateIcon with the type's drawable. Finally the notification is
     * rebuilt and reissued.
     */
    public void onEventMainThread(NotificationInfo info) {
        boolean updated = false;
        if (NotificationBar.FIXED_NOTIFICATION_BAR == info.bar) {
            // When notifications are suppressed or disabled, the foreground notification is
            // removed even if the event would change the content.
            if (!shouldShowNotification()) {
                stopForegroundNotification();
                return;
            }
            // Runs before the switch updates any views, so the notification started here shows the
            // state left by the previous event. The notify call below replaces it once something
            // changed.
            startForegroundNotification();
            Resources resources = this.service.getResources();
            switch (info.type) {
                case FIXED_NOTIFICATION_NO_TRIF_PKG:
                    // The non-short-circuit | makes both helpers run every time, so the save
                    // button is refreshed even when the usage line already reported a change.
                    updated |= updateUsageViews(info) | updateSaveButton(info);
                    String title_savings_on_no_package = resources.getString(R.string.persistent_notification_manager_02ba);
                    updated |= !FormatUtils.areEqual(title_savings_on_no_package, this.lastTitle);
                    // updated also carries usage and button changes, so the title and icon are
                    // rewritten whenever anything visible changed, not only when the title text
                    // differs.
                    if (updated) {
                        this.lastTitle = title_savings_on_no_package;
                        this.views.setText(R.id.persistent_notification_manager_0159, styleText(
                                title_savings_on_no_package, R.color.v5_title_color_orange));
                        updateIcon(R.drawable.persistent_notification_manager_0144);
                        break;
                    }
                    break;
                case FIXED_NOTIFICATION_BEYOND_TRIF_PKG:
                    updated |= updateUsageViews(info) | updateSaveButton(info);
                    String title_savings_on_beyond_package = resources.getString(R.string.persistent_notification_manager_02bb);
                    updated |= !FormatUtils.areEqual(title_savings_on_beyond_package, this.lastTitle);
                    if (updated) {
                        this.lastTitle = title_savings_on_beyond_package;
                        this.views.setText(R.id.persistent_notification_manager_0159, styleText(
                                title_savings_on_beyond_package, R.color.v5_title_color_red));
                        updateIcon(R.drawable.persistent_notification_manager_0145);
                        break;
                    }
                    break;
                case FIXED_NOTIFICATION_TRIF_PKG_10:
                case FIXED_NOTIFICATION_TRIF_PKG_20:
                    updated |= updateUsageViews(info) | updateSaveButton(info);
                    Object[] format_args = new Object[1];
                    // scaleX is used as a fraction. For example, 0.157 * 100 gives 15.7, which the
                    // int cast truncates to 15 before it is formatted into the title.
                    format_args[0] = Integer.valueOf((int) (info.scaleX * 100.0f));
                    String title_savings_on_percentage = resources.getString(R.string.persistent_notification_manager_02bc, format_args);
                    updated |= !FormatUtils.areEqual(title_savings_on_percentage, this.lastTitle);
                    if (updated) {
                        this.lastTitle = title_savings_on_percentage;
                        this.views.setText(R.id.persistent_notification_manager_0159, styleText(
                                title_savings_on_percentage, R.color.v5_title_color_orange));
                        updateIcon(R.drawable.persistent_notification_manager_0144);
                        break;
                    }
                    break;
                case FIXED_NOTIFICATION_SAVE_OFF_MORE_10:
                    updated |= updateUsageViews(info) | updateSaveButton(info);
                    Object[] format_args2 = new Object[1];
                    // Spaces are removed from the formatted used-byte amount before it goes into
                    // the title, matching the usage line built in updateUsageViews.
                    format_args2[0] = ByteConverter.formatBytes(info.bounds.getUsedBytes()).replace(" ", "");
                    String title_savings_off_more_10 = resources.getString(R.string.persistent_notification_manager_02bd
                            , format_args2);
                    updated |= !FormatUtils.areEqual(title_savings_off_more_10, this.lastTitle);
                    if (updated) {
                        this.lastTitle = title_savings_off_more_10;
                        this.views.setText(R.id.persistent_notification_manager_0159, styleText(
                                title_savings_off_more_10, R.color.v5_title_color_orange));
                        updateIcon(R.drawable.persistent_notification_manager_0143);
                        break;
                    }
                    break;
                case FIXED_NOTIFICATION_SAVE_OFF:
                    updated |= updateUsageViews(info) | updateSaveButton(info);
                    String title_savings_off = resources.getString(R.string.persistent_notification_manager_02be);
                    updated |= !FormatUtils.areEqual(title_savings_off, this.lastTitle);
                    if (updated) {
                        this.lastTitle = title_savings_off;
                        this.views.setText(R.id.persistent_notification_manager_0159, styleText(title_savings_off,
                                R.color.v5_title_color_green));
                        updateIcon(R.drawable.persistent_notification_manager_0143);
                        break;
                    }
                    break;
                case FIXED_NOTIFICATION_SAVE_ON_BEYOND_TRIF_PKG:
                    updated |= updateUsageViews(info) | updateSaveButton(info);
                    String title_savings_on_beyond_package1 = resources.getString
                            (R.string.persistent_notification_manager_02bf);
                    updated |= !FormatUtils.areEqual(title_savings_on_beyond_package1, this.lastTitle);
                    if (updated) {
                        this.lastTitle = title_savings_on_beyond_package1;
                        this.views.setText(R.id.persistent_notification_manager_0159, styleText(
                                title_savings_on_beyond_package1, R.color.v5_title_color_red));
                        updateIcon(R.drawable.persistent_notification_manager_0145);
                        break;
                    }
                    break;
                case FIXED_NOTIFICATION_SAVE_ON_PKG_10:
                case FIXED_NOTIFICATION_SAVE_ON_PKG_20:
                    updated |= updateUsageViews(info) | updateSaveButton(info);
                    Object[] format_args3 = new Object[1];
                    format_args3[0] = Integer.valueOf((int) (info.scaleX * 100.0f));
                    String title_savings_on_percentage1 = resources.getString(R.string.persistent_notification_manager_02bf,
                            format_args3);
                    updated |= !FormatUtils.areEqual(title_savings_on_percentage1, this.lastTitle);
                    if (updated) {
                        this.lastTitle = title_savings_on_percentage1;
                        // This title and the SAVE_ON and NO_NETWORK titles are stored as plain
                        // text, without styleText colouring, unlike the earlier cases.
                        this.views.setText(R.id.persistent_notification_manager_0159, title_savings_on_percentage1);
                        updateIcon(R.drawable.persistent_notification_manager_0144);
                        break;
                    }
                    break;
                case FIXED_NOTIFICATION_SAVE_ON:
                    updated |= updateUsageViews(info) | updateSaveButton(info);
                    String title_savings_on1 = resources.getString(R.string.persistent_notification_manager_02bf);
                    updated |= !FormatUtils.areEqual(title_savings_on1, this.lastTitle);
                    if (updated) {
                        this.lastTitle = title_savings_on1;
                        this.views.setText(R.id.persistent_notification_manager_0159, title_savings_on1);
                        updateIcon(R.drawable.persistent_notification_manager_0143);
                        break;
                    }
                    break;
                case FIXED_NOTIFICATION_NO_NETWORK:
                    updated |= updateUsageViews(info) | updateSaveButton(info);
                    String text_title_no_network = resources.getString(R.string.persistent_notification_manager_02c0);
                    updated |= !FormatUtils.areEqual(text_title_no_network, this.lastTitle);
                    if (updated) {
                        this.lastTitle = text_title_no_network;
                        this.views.setText(R.id.persistent_notification_manager_0159, text_title_no_network);
                        updateIcon(R.drawable.persistent_notification_manager_0143);
                        break;
                    }
                    break;
            }
            // The notification is reissued only when a tracked string changed; otherwise the
            // notification started above stays as it is.
            if (updated) {
                this.notificationManager.notify(5, buildNotification());
                // Reporting happens once per change of type, and only for events that actually
                // reissued the notification.
                if (this.state != info.type) {
                    UiEventReporter.reportNotificationsDisplay(info.type.name());
                    this.state = info.type;
                }
            }
        }
    }

    /**
     * Each call creates a new RemoteViews from the layout and replays every stored entry in a
     * fixed order: bitmaps, visibilities, texts, colours, click intents, progress bars, then
     * backgrounds. Because entries are only ever replaced, the result reflects the combined effect
     * of all earlier updates, not just the latest event.
     */
    private Notification buildNotification() {
        // The small icon follows whether saving is enabled at build time, independent of the event
        // type.
        this.builder.setSmallIcon(SavingController.isSavingEnabled(this.service) ? R.drawable.persistent_notification_manager_00e8 : R.drawable.persistent_notification_manager_00e7);
        NotificationCompat.Builder currentBuilder = this.builder;
        NotificationViewState viewState = this.views;
        RemoteViews remoteViews = new RemoteViews(viewState.context.getPackageName(), viewState.layoutId);
        for (int i = 0; i < viewState.bitmaps.size(); i++) {
            remoteViews.setBitmap(viewState.bitmaps.keyAt(i), "setImageBitmap", viewState.bitmaps.valueAt(i));
        }
        for (int i2 = 0; i2 < viewState.visibilities.size(); i2++) {
            remoteViews.setViewVisibility(viewState.visibilities.keyAt(i2), viewState.visibilities.valueAt(i2));
        }
        for (int i3 = 0; i3 < viewState.texts.size(); i3++) {
            remoteViews.setTextViewText(viewState.texts.keyAt(i3), viewState.texts.valueAt(i3));
        }
        for (int i4 = 0; i4 < viewState.textColors.size(); i4++) {
            remoteViews.setTextColor(viewState.textColors.keyAt(i4), viewState.textColors.valueAt(i4).intValue());
        }
        for (int i5 = 0; i5 < viewState.clickIntents.size(); i5++) {
            remoteViews.setOnClickPendingIntent(viewState.clickIntents.keyAt(i5), viewState.clickIntents.valueAt(i5));
        }
        // Each entry supplies max, progress and the indeterminate flag for one progress-bar view
        // id.
        for (int i6 = 0; i6 < viewState.progresses.size(); i6++) {
            ProgressState progressState = viewState.progresses.valueAt(i6);
            remoteViews.setProgressBar(viewState.progresses.keyAt(i6), progressState.max, progressState.progress, progressState.indeterminate);
        }
        for (int i7 = 0; i7 < viewState.backgroundResIds.size(); i7++) {
            // The stored values are drawable resource ids, applied through setBackgroundResource;
            // updateIcon stores its chosen drawable here for the icon view.
            remoteViews.setInt(viewState.backgroundResIds.keyAt(i7), "setBackgroundResource", viewState.backgroundResIds.valueAt(i7).intValue());
        }
        currentBuilder.setContent(remoteViews);
        return this.builder.build();
    }

    /**
     * Colours the whole string with one span. For example, a 12-character title gets a span from 0
     * to 12 in the resource colour.
     */
    private CharSequence styleText(String text, int resId) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(this.service.getResources().getColor(resId)), 0, text.length(), 33);
        return spannableString;
    }

    /**
     * Formats the usage line from a title resource with two arguments: the used bytes, then the
     * package amount. The text is stored only when it differs from lastText, and the return value
     * reports whether it was. The line's visibility is set on every call.
     */
    private boolean updateUsageViews(NotificationInfo info) {
        boolean updated = false;
        // The colour applies to the package amount. It is orange when no valid package total is
        // known, red when the package is exceeded, and 0 (no colouring) when some of the package
        // remains.
        int colorId = R.color.v5_title_color_orange;
        this.views.setVisibility(R.id.persistent_notification_manager_015a, 0);
        String third_text = ByteConverter.formatBytes(info.bounds.getUsedBytes()).replace(" ", "");
        int titleId = R.string.persistent_notification_manager_024a;
        String first_text = this.service.getResources().getString(R.string.persistent_notification_manager_024c);
        PackageQuery.PackageQueryState state = PackageQueryHelper.getInstance().getCurrentState();
        if (state != null && state.isReady()) {
            SummedItem item = state.getSummary().getSummedItem();
            if (item.isTotalValid()) {
                // A negative left means the package is exceeded. The overrun is shown as a
                // positive amount under the other title. left is scaled by 1024 before formatting,
                // so a left of -2048 formats 2097152 bytes.
                if (item.left < 0) {
                    titleId = R.string.persistent_notification_manager_024b;
                    colorId = R.color.v5_title_color_red;
                    first_text = ByteConverter.formatBytes(-item.left * 1024L).replace(" ", "");
                } else {
                    colorId = 0;
                    first_text = ByteConverter.formatBytes(item.left * 1024L).replace(" ", "");
                }
            }
        }
        String text = this.service.getResources().getString(titleId, third_text, first_text);
        if (!FormatUtils.areEqual(text, this.lastText)) {
            if (colorId != 0) {
                NotificationViewState resetViewState = this.views;
                SpannableString styledText = new SpannableString(text);
                // The span covers only the last occurrence of first_text in the formatted line, so
                // the used amount earlier in the line stays uncoloured.
                styledText.setSpan(new ForegroundColorSpan(this.service.getResources().getColor(colorId)), text.lastIndexOf(first_text), text.lastIndexOf(first_text) + first_text.length(), 33);
                resetViewState.setText(R.id.persistent_notification_manager_015a, styledText);
            } else {
                this.views.setText(R.id.persistent_notification_manager_015a, text);
            }
            this.lastText = text;
            updated = true;
        }
        return updated;
    }

    /**
     * The drawable id selects the base image and the text colour. The remaining package fraction
     * is drawn onto that image and stored as the icon bitmap, and the drawable becomes the icon
     * view's background. The percentage text then goes into one of two text views, depending on
     * whether package data exists.
     */
    private boolean updateIcon(int resource) {
        boolean hasPackage;
        Resources resources = this.service.getResources();
        float percentage = 0.0f;
        String percent_text = resources.getString(R.string.persistent_notification_manager_02c1);
        PackageQuery.PackageQueryState state = PackageQueryHelper.getInstance().getCurrentState();
        if (state == null || !state.isReady()) {
            hasPackage = false;
        } else {
            SummedItem item = state.getSummary().getSummedItem();
            if (item.isTotalValid()) {
                if (item.left < 0) {
                    // Over the package, a fixed string replaces the percentage, and the fraction
                    // drawn on the icon stays 0.
                    percent_text = this.service.getResources().getString(R.string.persistent_notification_manager_02c2);
                } else {
                    // The fraction remaining: for example, left 300 of total 1000 gives 0.3 and
                    // the text "30%". Without valid package data the fraction stays 0.
                    percentage = ((float) item.left) / ((float) item.total);
                    percent_text = Math.round(((float) 100) * percentage) + "%";
                }
                hasPackage = true;
            } else {
                hasPackage = false;
            }
        }
        CharSequence iconText;
        switch (resource) {
            case R.drawable.persistent_notification_manager_0143:
                this.views.setIconBitmap(BitmapUtil.drawProgress(this.normalIcon, percentage));
                iconText = percent_text;
                break;
            case R.drawable.persistent_notification_manager_0144:
                this.views.setIconBitmap(BitmapUtil.drawProgress(this.warningIcon, percentage));
                iconText = styleText(percent_text, R.color.v5_title_color_orange);
                break;
            case R.drawable.persistent_notification_manager_0145:
                this.views.setIconBitmap(BitmapUtil.drawProgress(this.warningIcon, percentage));
                iconText = styleText(percent_text, R.color.v5_title_color_red);
                break;
            // Any other drawable id leaves the icon bitmap as an earlier call set it, and the text
            // is uncoloured.
            default:
                iconText = percent_text;
                break;
        }
        this.views.backgroundResIds.put(R.id.persistent_notification_manager_0156, resource);
        // With package data the text goes to the 0157 view; otherwise it goes to 0158. The other
        // view is set to View.GONE, so only one of them is shown.
        if (hasPackage) {
            this.views.setText(R.id.persistent_notification_manager_0157, iconText);
            this.views.setVisibility(R.id.persistent_notification_manager_0157, 0);
            this.views.setVisibility(R.id.persistent_notification_manager_0158, 8);
        } else {
            this.views.setText(R.id.persistent_notification_manager_0158, iconText);
            this.views.setVisibility(R.id.persistent_notification_manager_0157, 8);
            this.views.setVisibility(R.id.persistent_notification_manager_0158, 0);
        }
        return false;
    }

    /**
     * Chooses the button label and tap target for the event type and sets the builder's content
     * intent on every call. It rewrites the body and button views only when either the body text
     * or the label differs from the last call, and returns whether it did.
     */
    private boolean updateSaveButton(NotificationInfo info) {
        boolean updated = false;
        if (NotificationBar.FIXED_NOTIFICATION_BAR == info.bar) {
            PendingIntent button_intent;
            String text = "";
            Resources resources = this.service.getResources();
            // The default tap target opens the home page. Types without a case below keep this
            // intent and an empty label, which selects the body-only layout further down.
            button_intent = createIntent(info.type.name());
            switch (info.type) {
                case FIXED_NOTIFICATION_NO_TRIF_PKG:
                    text = resources.getString(R.string.persistent_notification_manager_02d0);
                    button_intent = BoostNotificationManager.createLaunchPendingIntent(
                            this.service, PageId.HomePagePackageMgr, info.type.name
                            ());
                    break;
                case FIXED_NOTIFICATION_BEYOND_TRIF_PKG:
                case FIXED_NOTIFICATION_TRIF_PKG_10:
                case FIXED_NOTIFICATION_TRIF_PKG_20:
                case FIXED_NOTIFICATION_SAVE_OFF_MORE_10:
                case FIXED_NOTIFICATION_SAVE_OFF:
                    text = resources.getString(R.string.persistent_notification_manager_02d1);
                    // In VPN mode without a prepared VPN, the tap opens the EnableSaving page
                    // instead of sending the ENABLE_SAVINGS broadcast action.
                    if (SavingController.isVpnMode(this.service) && !VpnStateManager.getInstance().isVpnPrepared()) {
                        button_intent = BoostNotificationManager.createLaunchPendingIntent(
                                this.service, PageId.EnableSaving, info.type.name());
                        break;
                    }
                    button_intent = BoostNotificationManager.NotificationBroadcastReceiver
                            .getActionPendingIntent(this.service, NotificationType
                                    .ENABLE_SAVINGS);
                    break;
                default:
                    break;
            }
            // This is set before the change check, so the notification's tap target follows the
            // latest event even when the views are left untouched.
            this.builder.setContentIntent(button_intent);
            Object[] format_args = new Object[1];
            // The body shows the saved bytes of boundsThird, with spaces removed as elsewhere.
            format_args[0] = ByteConverter.formatBytes(info.boundsThird.getSavedBytes()).replace(" ", "");
            String body = resources.getString(R.string.persistent_notification_manager_02ce, format_args);
            if ((FormatUtils.areEqual(this.lastBody, body) && FormatUtils.areEqual(this.lastButton, text))) {
                return false;
            }
            // With an empty label, the body text and 015b are shown and the button is hidden.
            // Otherwise the reverse applies, and the pending intent is bound to the button's
            // click.
            if (TextUtils.isEmpty(text)) {
                this.views.setText(R.id.persistent_notification_manager_015d, body);
                this.views.setVisibility(R.id.persistent_notification_manager_015d, 0);
                this.views.setVisibility(R.id.persistent_notification_manager_015c, 8);
                this.views.setVisibility(R.id.persistent_notification_manager_015b, 0);
            } else {
                this.views.setVisibility(R.id.persistent_notification_manager_015d, 8);
                this.views.setVisibility(R.id.persistent_notification_manager_015c, 0);
                this.views.setText(R.id.persistent_notification_manager_015c, text);
                this.views.clickIntents.put(R.id.persistent_notification_manager_015c, button_intent);
                this.views.setVisibility(R.id.persistent_notification_manager_015b, 8);
            }
            this.lastBody = body;
            this.lastButton = text;
            updated = true;
        }
        return updated;
    }

    /**
     * Suppression takes precedence: when notifications are suppressed this returns false even if
     * they are enabled.
     */
    private static boolean shouldShowNotification() {
        if (AppSettings.getInstance().isNotificationSuppressed()) {
            return false;
        }
        return AppSettings.getInstance().isNotificationEnabled();
    }
}
