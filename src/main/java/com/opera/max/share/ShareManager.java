/*
 * Sends a ShareContent to a channel picked from its tags (Weixin chat, Weixin timeline or SMS) and
 * releases the content after handing it off. Target lists for the dialog come from WeixinHandler.
 */
package com.opera.max.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.opera.max.BoostApplication;

import java.util.List;

public class ShareManager {
	private static final String TAG = ShareManager.class.getSimpleName();
	
	private static ShareManager instance = new ShareManager();

	public static final String TAG_WEIXIN = "weixin";
	public static final String TAG_WEIXIN_TIMELINE = "weixin_timeline";
	public static final String TAG_SMS = "sms";
	
	private ShareManager() {
	}

	public static ShareManager getInstance() {
		return instance;
	}
	
	/**
	 * Shares the content to the target named by its tags and releases it.
	 */
	static void share(ShareContent content) {
		// Tags are checked in this order, so content tagged both weixin and sms goes to Weixin
		// chat only; with none of the three tags nothing happens.
		if (content.getTags().contains(TAG_WEIXIN)) {
			shareToWeixin(content, false);
		} else if (content.getTags().contains(TAG_WEIXIN_TIMELINE)) {
			shareToWeixin(content, true);
		} else if (content.getTags().contains(TAG_SMS)) {
			String body = content.getText() + "\n";
			// Text Hi with page URL u gives Hi, a newline, then u; with an empty URL the
			// description follows the newline instead.
			body += TextUtils.isEmpty(content.getPageUrl()) ? content.getDescription() : content.getPageUrl();
			Intent sendIntent;
			// getDefaultSmsPackage exists only from KitKat on, so older systems get an smsto: view
			// intent with the body in sms_body.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("smsto:"));
				sendIntent.putExtra("sms_body", body);
			} else {
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, body);
				sendIntent.setPackage(Telephony.Sms.getDefaultSmsPackage(BoostApplication.getAppContext()));
			}
			// Required because the activity is started from the application context.
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// A missing handler is ignored, and the content is released either way.
				BoostApplication.getAppContext().startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
			}
			content.release();
		}
	}

	public static boolean isWeixinSupported() {
		return WeixinHandler.getInstance().isWeixinAvailable();
	}
	
	/**
	 * Assemble list of share targets.
	 */
	static List<ShareTarget> getShareTargets(ShareContent shareContent) {
		return shareContent == null ? null : WeixinHandler.getInstance().buildShareTargets(shareContent);
	}
	
	private static void shareToWeixin(ShareContent content, boolean shareToWxTimeline){
		WeixinHandler.getInstance().sendWebpage(
				content.getTitle(),
				content.getText(),
				content.getPageUrl(),
				shareToWxTimeline);
		content.release();
	}	
}
