/*
 * Posts promo notifications with custom RemoteViews layouts that open DrarinoStartActivity at a
 * chosen page. Each show method first cancels the promos under ids 7 and 8, builds on the promo
 * channel, fills its layout and posts under a fixed id, so a new post replaces the old one under
 * the same id. buildActivityIntent puts the page name, a launched-from-notification flag and an
 * optional type in the extras; getActivityIntent wraps it with a request code from the page and
 * FLAG_UPDATE_CURRENT, so a matching PendingIntent gets the new extras.
 */
package com.opera.max.web;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.opera.max.R;
import com.opera.max.core.web.DataRange;
import com.opera.max.ui.PageId;
import com.opera.max.ui.drarino.DrarinoStartActivity;
import com.opera.max.ui.v2.OnboardingManager;
import com.opera.max.util.DateUtil;
import com.opera.max.util.DeviceInfo;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.util.StatsEvent;
import com.opera.max.util.StatsReporter;

import java.util.List;
import java.util.Random;

public final class BoostNotificationManager {
	public static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService("notification");
	}

	private static Intent buildActivityIntent(Context context,
			boolean clearTask, PageId notificationType, String type) {
		Intent intent = new Intent(context, DrarinoStartActivity.class);

		// CLEAR_TASK starts a fresh task; otherwise CLEAR_TOP reuses an activity already on the
		// stack.
		intent.setFlags(clearTask ? (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
				: (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// An empty type leaves the extra out.
		if (!TextUtils.isEmpty(type)) {
			intent.putExtra("EXTRA_NOTIFICATION_TYPE", type);
		}

		intent.putExtra("notification_launched_activity", true);
		intent.putExtra("EXTRA_SHOW_FRAGMENT", notificationType.name());
		return intent;
	}

	public static Intent buildIntent(Context context,
			PageId notificationType) {
		return buildActivityIntent(context, false, notificationType, "");
	}

	public static PendingIntent getActivityIntent(Context context,
			boolean clearTask,
			PageId notificationType, String type) {
		return PendingIntent.getActivity(
				context,
				notificationType.getRequestCode(clearTask),
				buildActivityIntent(context, clearTask,
						notificationType, type),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static PendingIntent getActivityIntent(Context context,
			boolean clearTask,
			PageId notificationType) {
		return getActivityIntent(context, clearTask, notificationType,
				"");
	}

	/**
	 * For streaming the text is fixed. Otherwise it shows an estimate of what savings could save:
	 * usage over the last three days, scaled by the sleep session's time with wake time weighted
	 * 1.5 and the sleepOverlap part weighted 0.5. Estimates are clamped into a random value near
	 * 500 KiB or 5 MiB.
	 */
	public static void showSavingsPromo(Context context, boolean streaming) {
		cancelPromoNotifications(context);
		String text;
		if (streaming) {
			text = context.getResources().getString(R.id.boost_notification_manager_0051);
		} else {
			DateUtil sleepSession = SleepModeManager.getInstance()
					.getSleepSession();
			long sleepDuration = sleepSession.getDuration();
			long sleepOverlap = SleepModeManager
					.computeSleepDuration(sleepSession);
			long wakeDuration = sleepDuration - sleepOverlap;
			long now = DateUtil.now();
			// Look back at most three days, but not before the install time.
			long periodStart = Math.max(now - 259200000L,
					DeviceInfo.getInstallTime(context));
			DateUtil promoPeriod = new DateUtil(periodStart, now - periodStart);
			DataRange promoFilter = DataRange.create(-3,
					OnboardingManager.getInstance(context).getMode());
			UsageQuery subscription = WebReporter.getInstance(context).query(
					promoPeriod, promoFilter, null);
			// Enabled for the one summary read and closed right after.
			subscription.setEnabled(true);
			UsageSummary summary = subscription.getSummary();
			subscription.close();
			long estimate;
			// A zero-length period, such as an install time equal to now, gives 0, which the clamp
			// below then raises.
			if (promoPeriod.getDuration() <= 0L) {
				estimate = 0L;
			} else {
				// For example, wake 6 h and overlap 2 h weigh 10 h; 300,000,000 bytes over 72 h
				// give about 41,700,000, which the upper clamp cuts to between 4,194,305 and
				// 5,242,880 bytes.
				estimate = (long) ((wakeDuration * 1.5 + sleepOverlap * 0.5)
						* summary.getBytes() / promoPeriod.getDuration());
			}

			Random random = new Random();
			// Below 512,000 the result becomes 512,000 to 614,399; above 5,242,880 it becomes
			// 4,194,305 to 5,242,880.
			if (estimate < 512000L) {
				estimate = 512000 + random.nextInt(102400);
			} else if (estimate > 5242880L) {
				estimate = 5242880 - random.nextInt(1048576);
			}

			String formattedEstimate = FormatUtils.formatBytes(estimate);
			text = context.getResources().getString(R.id.boost_notification_manager_0053,
					formattedEstimate);
		}

		String promo = context.getResources().getString(
				streaming ? R.id.boost_notification_manager_0050 : R.id.boost_notification_manager_0052);
		PageId target = PageId.SleepModeCard;
		// target is SleepModeCard here, so the stats type is SLEEP_MODE_CLOSE.
		String statsType = target == PageId.SleepModeCard ? StatsEvent.SLEEP_MODE_CLOSE
				.name() : StatsEvent.TEST.name();
		NotificationCompat.Builder builder = com.opera.max.ui.BoostNotificationManager.newBuilder(
				context, com.opera.max.ui.BoostNotificationManager.PROMO_CHANNEL_ID)
				.setSmallIcon(R.drawable.boost_notification_manager_00ae)
				.setContentIntent(getActivityIntent(context, false, target, statsType))
				.setAutoCancel(true).setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);
		RemoteViews remote = new RemoteViews(context.getPackageName(),
				R.layout.blocked_apps_adapter_003e);
		builder.setContent(remote);
		remote.setImageViewResource(
				R.id.promo_notification_view_logo_image,
				R.drawable.boost_notification_manager_00ae);
		remote.setTextViewText(
				R.id.promo_notification_view_title_text, promo);
		remote.setTextViewText(
				R.id.promo_notification_view_message_text, text);
		// Id 7, which cancelSleepNotification and cancelPromoNotifications remove.
		getNotificationManager(context).notify(7,
				builder.build());
		StatsReporter.reportNotification(statsType);
	}

	public static void cancelSleepNotification(Context context) {
		NotificationManager notificationManager = getNotificationManager(context);
		notificationManager.cancel(7);
		notificationManager.cancel(7);
		notificationManager.cancel(7);
	}

	public static void showScreenLockNotification(Context context,
			String title, int countOfBlockedApps,
			List<Bitmap> appTopIcons, String savedBytes) {
		String promo = context.getResources().getString(
				R.id.boost_notification_manager_0069,
				new Object[] { title });
		String status = context.getResources().getString(
				R.id.boost_notification_manager_006a,
				new Object[] { Integer.valueOf(countOfBlockedApps),
						savedBytes });
		PageId type = PageId.ScreenLock;
		cancelPromoNotifications(context);
		NotificationCompat.Builder builder = com.opera.max.ui.BoostNotificationManager.newBuilder(
				context, com.opera.max.ui.BoostNotificationManager.PROMO_CHANNEL_ID)
				.setSmallIcon(R.drawable.boost_notification_manager_00ae)
				.setContentIntent(getActivityIntent(context, false, type))
				.setAutoCancel(true).setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);
		RemoteViews remote = new RemoteViews(context.getPackageName(),
				R.layout.boost_notification_manager_001b);
		builder.setContent(remote);
		remote.setImageViewResource(R.id.notification_icon_id,
				R.drawable.boost_notification_manager_00ae);
		remote.setTextViewText(R.id.promo_description_id, promo);
		remote.setTextViewText(R.id.promo_saving_id, status);
		// Up to three icons in left, middle, right order. For example, two bitmaps fill left and
		// middle and hide right; a null list leaves the layout's icons as they are.
		int[] iconRes = new int[] { R.id.posLeft, R.id.posMiddle,
				R.id.posRight };
		if (appTopIcons != null) {
			for (int i = 0; i < iconRes.length; ++i) {
				if (i < appTopIcons.size()) {
					remote.setImageViewBitmap(iconRes[i],
							(Bitmap) appTopIcons.get(i));
				}

				remote.setViewVisibility(iconRes[i], i < appTopIcons.size() ? View.VISIBLE
						: View.GONE);
			}
		}

		// Id 8, which cancelPromoNotifications removes.
		getNotificationManager(context).notify(8,
				builder.build());
	}

	private static void cancelPromoNotifications(Context context) {
		// Clears both promo ids, 8 here and 7 through cancelSleepNotification.
		getNotificationManager(context).cancel(8);
		cancelSleepNotification(context);
	}

	public static void showPackageUsageNotification(Context context,
			int countOfInsufficientApps, boolean installedAppOutOfData) {
		String title = context.getResources().getString(R.id.boost_notification_manager_0078);
		boolean insufficient = false;
		// With a positive count the title names the count and the stats type becomes
		// INSUFFICIENT_PACKAGE; otherwise OUT_PACKAGE is used.
		if (countOfInsufficientApps > 0) {
			insufficient = true;
			title = context.getResources().getString(
					R.id.boost_notification_manager_0079,
					new Object[] { Integer.valueOf(countOfInsufficientApps) });
		}

		String promo = context
				.getResources()
				.getString(
						R.id.boost_notification_manager_0077,
						new Object[] { title });
		SpannableString status = new SpannableString(promo);
		int color = context.getResources().getColor(R.integer.boost_notification_manager_001f);
		// The span colors only the title's place inside the full header text.
		int startIndex = promo.indexOf(title);
		int endIndex = startIndex + title.length();
		status.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, 0);
		String bottom = context
				.getResources()
				.getString(
						installedAppOutOfData ? R.id.boost_notification_manager_007a
								: R.id.boost_notification_manager_007b);
		PageId type = PageId.PackageUsage;
		cancelPromoNotifications(context);
		String notification = (insufficient ? StatsEvent.INSUFFICIENT_PACKAGE
				: StatsEvent.OUT_PACKAGE).name();
		NotificationCompat.Builder builder = com.opera.max.ui.BoostNotificationManager.newBuilder(
				context, com.opera.max.ui.BoostNotificationManager.PROMO_CHANNEL_ID)
				.setSmallIcon(R.drawable.boost_notification_manager_0014)
				.setContentIntent(getActivityIntent(context, false, type, notification))
				.setAutoCancel(true).setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_PROMO);
		RemoteViews remote = new RemoteViews(context.getPackageName(),
				R.layout.boost_notification_manager_0012);
		builder.setContent(remote);
		remote.setImageViewResource(R.id.package_usage_notification_logo_Image,
				R.drawable.boost_notification_manager_0014);
		remote.setTextViewText(R.id.package_usage_notification_view_header_Text,
				status);
		remote.setTextViewText(
				R.id.package_usage_notification_view_bottom_Text, bottom);
		// Id 10, which cancelPromoNotifications leaves in place.
		getNotificationManager(context).notify(10,
				builder.build());
		StatsReporter.reportNotification(notification);
	}
}
