/*
 * Process-wide store of the signed-in user's account: name, uid, token, cookie, phone, avatar URL,
 * credit and login state, all persisted in AppSettings, with uid, token and cookie also cached in
 * fields. Setters announce changes on EventBus, and state changes also go to registered
 * UserStateListeners. State 2 means logged in. State 0 wipes cookies and the stored profile. State
 * 1 sends a sign-out and ends in state 0. The avatar is downloaded on a background thread and kept
 * as a private PNG file.
 */
package com.opera.max.usercenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.opera.max.core.AppSettings;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.BitmapUtil;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.core.util.ErrorReporter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class UserManager {
	private static final UserManager INSTANCE = new UserManager();
	/**
	 * Cookies are set on the bare host before API 15 and on a leading-dot domain from API 15 on.
	 */
	private static final String cookieDomain = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? "vendor.example" : ".vendor.example";
	private final List<UserStateListener> listeners = new Vector<UserStateListener>();
	/**
	 * Cached copies of stored values; getCookie, getToken and getUid decide when each one reloads.
	 */
	private String cookie;
	private String token;
	private String uid;
	/**
	 * Main-thread handler used to post the event after a background avatar download.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	private UserManager() {

	}

	public static UserManager getInstance() {
		return INSTANCE;
	}

	public static boolean isLoggedIn() {
		return 2 == getState();
	}

	/**
	 * Empty input is stored as is, which clears the phone; an event is posted either way.
	 */
	public static void setPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			AppSettings.getInstance().putString("drarino_user_phone", phone);
		} else {
			// Keep the first four and last three digits, mask the rest
			int len = phone.length();
			// Example: 13812345678 has 11 characters, so hiddenNumCount is 4 and the result is
			// 1381****678. Seven characters or fewer leave the stored value unchanged.
			int hiddenNumCount = len - 4 - 3;
			if (hiddenNumCount > 0) {
				String headPhone = phone.substring(0, 4);
				// Takes the last hiddenNumCount asterisks from a 13-star string.
				String hiddenNum = "*************", newNum = hiddenNum.substring(13 - hiddenNumCount);
				String tailPhone = phone.substring(len - 3, len);
				String newPhone = headPhone + newNum + tailPhone;
				AppSettings.getInstance().putString("drarino_user_phone", newPhone);
			}
		}
		EventBus.post(new UserInfoChangedEvent());
	}

	public static String getPhone() {
		return AppSettings.getInstance().getString("drarino_user_phone");
	}

	public final void login(String name, String uid, String token) {
		String lastname = getUserName();
		AppSettings.getInstance().putString("drarino_user_name", name);
		this.uid = uid;
		AppSettings.getInstance().putString("drarino_user_uid", uid);
		this.token = token;
		AppSettings.getInstance().putString("drarino_user_token", token);
		if (!TextUtils.isEmpty(lastname) && !lastname.equals(name)) {
			for (UserStateListener listener : listeners) {
			}
		}
		EventBus.post(new UserInfoChangedEvent());
	}

	public static void setNickName(String name) {
		AppSettings.getInstance().putString("drarino_user_nick_name", name);
		EventBus.post(new UserInfoChangedEvent());
	}

	public static String getNickName() {
		return AppSettings.getInstance().getString("drarino_user_nick_name");
	}

	public final void setHeadPortraitUrl(String url) {
		// Unchanged URLs do nothing; an empty URL is only stored, with no download.
		if (!TextUtils.equals(url, getHeadPortraitUrl())) {
			AppSettings.getInstance().putString("drarino_user_head_portrait_url", url);
			if (!TextUtils.isEmpty(url)) {
				new Thread(new Runnable() {
					@Override
					public final void run() {
						DelayedTasks.flush();
						OutputStream os = null;
						ByteArrayOutputStream baos = null;

						try {
							// Reads the URL back from settings rather than from the parameter, so
							// the latest stored URL is fetched.
							Bitmap bitmap = fetchBitmap(AppSettings.getInstance().getString("drarino_user_head_portrait_url"));
							if (null != bitmap) {
								os = BoostApplication.getAppContext().openFileOutput("current_head_portrait.png", Activity.MODE_PRIVATE);
								baos = new ByteArrayOutputStream();
								baos.reset();
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
								os.write(baos.toByteArray());

								// The event is posted on the main thread only after the file is
								// written; a failed fetch posts nothing.
								handler.post(new Runnable() {
									@Override
									public final void run() {
										EventBus.post(new UserInfoChangedEvent());
									}
								});
							}
						} catch (IOException e) {
							// Ignored
						} finally {
							IoUtils.close(os);
							IoUtils.closeAll(new Closeable[]{baos});
						}
					}
				}).start();
			}
		}
	}

	public static String getHeadPortraitUrl(){
		return AppSettings.getInstance().getString("drarino_user_head_portrait_url");
	}

	/**
	 * Synchronous HTTP GET, so it must run off the main thread; returns null for an empty URL, a
	 * non-200 status, an undecodable body or an I/O error, which is also reported.
	 */
	static Bitmap fetchBitmap(String url) {
		HttpClient httpClient = null;
		HttpResponse response = null;
		HttpGet get = null;
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			httpClient = new DefaultHttpClient();
			get = new HttpGet(url);
			try {
				response = httpClient.execute(get);
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					InputStream content = response.getEntity().getContent();
					try {
						bitmap = BitmapFactory.decodeStream(content);
					} finally {
						IoUtils.close(content);
					}
				}
			} catch (IOException e) {
				ErrorReporter.report();
			} finally {
				// Each call creates its own client, so its connection manager is shut down here
				// every time.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return bitmap;
	}

	/**
	 * Decodes the saved avatar file and crops it to a circle; returns null if the file cannot be
	 * opened.
	 */
	public static Bitmap loadLocalHeadPortrait() {
		Bitmap bitmap = null;
		FileInputStream is = null;
		try {
			is = BoostApplication.getAppContext().openFileInput("current_head_portrait.png");
			bitmap = BitmapFactory.decodeStream(is);
			bitmap = BitmapUtil.toCircle(bitmap);
		} catch (IOException e) {
			// Ignored
		} finally {
			IoUtils.close(is);
		}
		return bitmap;
	}

	/**
	 * Reloads from settings whenever the cached uid is empty, not only when it is null.
	 */
	public final String getUid() {
		if (TextUtils.isEmpty(uid)) {
			uid = AppSettings.getInstance().getString("drarino_user_uid");
		}
		return uid;
	}

	public static String getUserName() {
		return AppSettings.getInstance().getString("drarino_user_name");
	}

	public final void addListener(UserStateListener listener) {
		listeners.add(listener);
	}

	/**
	 * Does nothing when the state is unchanged. Example for 1: it stores 1, then signOut re-enters
	 * with 0, which clears the profile and notifies listeners; control then returns here and
	 * listeners are notified a second time.
	 */
	public final void setState(int state) {
		if (state != getState()) {
			AppSettings.getInstance().putInt("drarino_user_state", state);
			if (state == 0) {
				String cookie = getCookie();
				// Set to empty rather than null, so getCookie returns it without reloading the
				// saved cookie.
				this.cookie = "";
				if (!TextUtils.isEmpty(cookie)) {
					// Each name=value pair is reset to an empty value, so a=1;b=2 sets a= and b=
					// on the cookie domain; pieces that do not split into exactly two parts are
					// left alone.
					String[] values = cookie.split(";");
					if (values.length > 0) {
						for (String s : values) {
							String[] detail = s.split("=");
							if (2 == detail.length) {
								CookieManager.getInstance().setCookie(cookieDomain, detail[0] + "= ");
							}
						}
					} else {
						String[] value = cookie.split("=");
						if (2 == value.length) {
							CookieManager.getInstance().setCookie(cookieDomain, value[0] + "= ");
						}
					}
					CookieSyncManager.getInstance().sync();
					AppSettings.getInstance().putString("drarino_last_cookie", "");
				}
				// Blanks identity, profile and credit; each of these setters posts its own event.
				login("", "", "");
				setNickName("");
				setPhone("");
				setHeadPortraitUrl("");
				setCredit(0);
				AccountLoginManager.getInstance().resetAccounts();
			} else if (state == 1) {
				signOut(null);
			}
			notifyListeners();
		}
	}

	private static int getState() {
		return AppSettings.getInstance().getInt("drarino_user_state");
	}

	/**
	 * The stored and cached cookie leaves out the HttpOnly suffix, which is added only for the
	 * WebView cookie store.
	 */
	public final void saveCookie(String cookie) {
		this.cookie = cookie;
		AppSettings.getInstance().putString("drarino_last_cookie", cookie);
		cookie += ";HttpOnly";
		CookieManager.getInstance().setCookie(cookieDomain, cookie);
		CookieSyncManager.getInstance().sync();
	}

	public final String getCookie() {
		// Loads from settings once; an empty string counts as already loaded.
		if (null == cookie) {
			cookie = AppSettings.getInstance().getString("drarino_last_cookie");
		}
		return cookie;
	}

	public final String getToken() {
		if (null == token) {
			token = AppSettings.getInstance().getString("drarino_user_token");
		}
		return token;
	}

	private void notifyListeners() {
		for (UserStateListener listener : listeners) {
			listener.onChanged();
		}
	}

	/**
	 * The sign-out request is fire-and-forget: local state is cleared right away, before any reply
	 * arrives, and completion runs after that.
	 */
	public final void signOut(final Runnable completion) {
		SessionRequest.send(UserAction.SIGN_OUT.ordinal(), new JSONObject(), new RequestCallback() {
			@Override
			public final String getCookie() {
				return UserManager.this.getCookie();
			}

			@Override
			public final String getBody() {
				return "";
			}

			@Override
			public final void onResponse(int statusCode, JSONObject response) {
			}
		});
		setState(0);
		if (null != completion) {
			completion.run();
		}
		EventBus.post(new UserInfoChangedEvent());
	}

	/**
	 * Persists the credit and broadcasts the new value in a CreditChangedEvent.
	 */
	public static void setCredit(long credit) {
		AppSettings.getInstance().putLong("drarino_user_credit", credit);
		EventBus.post(new CreditChangedEvent(credit));
	}

	public static long getCredit() {
		return AppSettings.getInstance().getLong("drarino_user_credit");
	}
}
