/*
 * Bridges the share code and the Weixin SDK. It checks availability, builds the chat target and,
 * when the API level allows, the timeline target, and sends a web page message with the bundled
 * logo as thumbnail. The work is done in static methods, each getting a fresh API object from
 * createApi() that has already been given the app id. As a broadcast receiver it passes the same
 * app id to an API object built from the receiving context.
 */
package com.opera.max.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.IoUtils;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.u3b2_2;
import com.tencent.mm.sdk.openapi.u3b4;
import com.tencent.mm.sdk.openapi.u3b5;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

class WeixinHandler extends BroadcastReceiver {
	private static final String TAG = WeixinHandler.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static WeixinHandler instance = null;

	public WeixinHandler() {
	}

	public static WeixinHandler getInstance() {
		if (instance == null) {
			instance = new WeixinHandler();
		}
		return instance;
	}
	
	/**
	 * Both checks must pass; any exception, including one from createApi, gives false.
	 */
	public static boolean isWeixinAvailable() {
		try {
			u3b2_2 wxApi = createApi();
			return wxApi.α() && wxApi.β();
		} catch (Exception e) {
		}
		
		return false;
	}
	
	static void sendWebpage(String title, String description, String urlLink, boolean wxTimeline) {
		// Every exception while building or sending is caught and dropped, so callers learn
		// nothing and ShareManager releases the content anyway.
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = urlLink;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			msg.title = title;
			msg.description = description;
			Bitmap bitmap = BitmapFactory.decodeResource(BoostApplication.getAppContext().getResources(), R.drawable.wx_misc_logo);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the bytes.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			byte[] imageBytes = output.toByteArray();
			IoUtils.closeQuietly(output);
			msg.thumbData = imageBytes;
			
			u3b4 req = new u3b4();
			req.α = String.valueOf(System.currentTimeMillis());
			req.β = msg;
			// scene: 1 for the timeline, 0 otherwise
			req.γ = wxTimeline ? 1 : 0;
			u3b2_2 wxApi = createApi();
			if (wxTimeline) {
				wxApi.δ();
			}
			wxApi.α(req);
		} catch (Exception e) {
		}
	}
	
	private static u3b2_2 createApi() {
		// A new API object is built on every call; none is cached.
		u3b2_2 api = u3b5.α(BoostApplication.getAppContext(), "YOUR_WEIXIN_APP_ID");
		api.α("YOUR_WEIXIN_APP_ID");
		return api;
	}
	
	static List<ShareTarget> buildShareTargets(ShareContent shareContent) {
		// Sized for the two possible targets: chat always, timeline only when supported.
		List<ShareTarget> list = new ArrayList<ShareTarget>(2);
		Resources res = BoostApplication.getAppContext().getResources();
		String label = res.getString(R.string.v5_share_type_weixin);
		Drawable icon = res.getDrawable(R.drawable.menu_share_wx_logo);
		
		ShareTarget shareTarget = new ShareTarget(label, icon);
		// Each target gets a new registered ShareContent copying title, text and page URL, so
		// sharing and releasing it leaves the dialog's content alone.
		shareTarget.setContent(ShareContent.create());
		shareTarget.getContent().addTag(ShareManager.TAG_WEIXIN);
		shareTarget.getContent().setTitle(shareContent.getTitle());
		shareTarget.getContent().setText(shareContent.getText());
		shareTarget.getContent().setPageUrl(shareContent.getPageUrl());
		list.add(shareTarget);
		
		u3b2_2 wxApi = createApi();
		// the timeline target is offered only from this API level on
		boolean wxTimelineSupported = wxApi.γ() >= 0x21020001;
		if (wxTimelineSupported) {
			label = res.getString(R.string.v5_share_type_weixin_timeline);
			icon = res.getDrawable(R.drawable.menu_share_wx_timeline_logo);
			
			shareTarget = new ShareTarget(label, icon);
			shareTarget.setContent(ShareContent.create());
			shareTarget.getContent().addTag(ShareManager.TAG_WEIXIN_TIMELINE);
			shareTarget.getContent().setTitle(shareContent.getTitle());
			shareTarget.getContent().setText(shareContent.getText());
			shareTarget.getContent().setPageUrl(shareContent.getPageUrl());
			list.add(shareTarget);
		}
		
		return list;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		u3b5.α(context)
			.α("YOUR_WEIXIN_APP_ID");
	}
}
