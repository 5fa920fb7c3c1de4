/*
 * Hosts a WebFragment for a page whose URL, title, progress flag, purchase target and JavaScript
 * flag travel as intent extras. A ContactPicker shared with the fragment is registered on the
 * EventBus while the window is attached. Contacts picked with request code 1 are turned into JSON
 * and passed to the picker's callback.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.IoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebActivity extends SingleFragmentActivity {
	private String url;
	private String title;
	private boolean showProgress;
	private String openType;
	private boolean enableJs;
	private ContactPicker contactPicker;

	public static void open(final Context context, final String url, final String title) {
		// Plain page: no progress bar, no purchase target and JavaScript off.
		launch(context, url, title, false, PurchaseTarget.NOT_SPECIFIED, false);
	}

	public static void launch(final Context context, final String url, final String title,
			boolean showProgress, PurchaseTarget openType, boolean enableJs) {
		final Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(WebPageParam.URL.name(), url);
		intent.putExtra(WebPageParam.TITLE.name(), title);
		intent.putExtra(WebPageParam.SHOW_PROGRESS.name(), showProgress);
		// The enum travels by name and is parsed back with valueOf in createFragment.
		intent.putExtra(WebPageParam.OPEN_TYPE.name(), openType.name());
		intent.putExtra(WebPageParam.ENABLE_JS.name(), enableJs);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Intent intent = getIntent();

		// The extras and the picker are set up before super.onCreate so they are in place if the
		// fragment is created during it.
		url = intent.getStringExtra(WebPageParam.URL.name());
		title = intent.getStringExtra(WebPageParam.TITLE.name());
		showProgress = intent.getBooleanExtra(WebPageParam.SHOW_PROGRESS.name(), false);
		openType = intent.getStringExtra(WebPageParam.OPEN_TYPE.name());
		enableJs = intent.getBooleanExtra(WebPageParam.ENABLE_JS.name(), false);

		contactPicker = new ContactPicker();
		
		super.onCreate(savedInstanceState);
		
		if (this.title != null) {
			this.getThemedActionBar().setTitle(this.title);
		}
	}

	@Override
	public void onAttachedToWindow() {
		final ContactPicker picker = this.contactPicker;
		picker.activity = this;
		// The picker gets this activity and its private contact preference file before it is
		// registered for events.
		picker.preferences = picker.activity.getSharedPreferences("max_pay_history_contact", Context.MODE_PRIVATE);
		EventBus.register(picker);
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// Unregistering on detach pairs with the registration in onAttachedToWindow.
		EventBus.unregister(this.contactPicker);
		super.onDetachedFromWindow();
	}

	@Override
	public final Fragment createFragment() {
		WebFragment webFragment = WebFragment.newInstance(this.url, this.showProgress,
				this.enableJs, PurchaseTarget.valueOf(this.openType));
		webFragment.setContactPicker(this.contactPicker);
		return webFragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor phoneCursor = null;
		final ContactPicker picker = this.contactPicker;
		// Only a successful result for request code 1 is handled.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			final Uri contactUri = data.getData();
			if (contactUri != null) {
				final Cursor contactCursor = managedQuery(contactUri, null, null, null, null);
				if (contactCursor != null && contactCursor.moveToFirst()) {
					try {
						final JSONObject contact = new JSONObject();
						contact.put("name", contactCursor.getString(contactCursor.getColumnIndex("display_name")));
						final String contactId = contactCursor.getString(contactCursor.getColumnIndex("_id"));
						// The callback fires only for contacts flagged with a phone number, with
						// JSON holding the name and a phones array built from every phone row
						// whose contact_id matches.
						if (contactCursor.getString(contactCursor.getColumnIndex("has_phone_number")).equalsIgnoreCase("1")) {
							final String selection = "contact_id=" + contactId;
							phoneCursor = getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selection, null, null);
							final JSONArray phones = new JSONArray();
							while (phoneCursor.moveToNext()) {
								phones.put(phoneCursor.getString(phoneCursor.getColumnIndex("data1")));
							}
							contact.put("phones", phones);
							picker.invokeCallback(ContactAction.PICK_CONTACT, contact.toString());
						}
					} catch (Exception e) {
						// Any failure while building the JSON returns without a callback; the
						// finally block still closes the phone cursor.
						return;
					} finally {
						IoUtils.closeQuietly(phoneCursor);
					}
				}
			}
		}
	}
}
