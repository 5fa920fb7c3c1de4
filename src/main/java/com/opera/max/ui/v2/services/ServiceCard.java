/*
 * Fills a service entry from a JSON object. Title, desc, type and price are required, and
 * showAtHome is optional. An sms object inside action becomes an SmsAction that points back at
 * this card.
 */
package com.opera.max.ui.v2.services;

import com.opera.max.core.util.JsonParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCard extends ServiceItem {
	public String title;
	public String desc;
	public int price;
	
	public boolean showAtHome;
	public ServiceAction action;
	
	@Override
	public final JsonParsable fromJson(JSONObject json) throws JSONException {
		this.title = json.getString("title");
		this.desc = json.getString("desc");
		this.type = json.getString("type");
		this.price = json.getInt("price");
		this.showAtHome = json.optBoolean("showAtHome", false);
		JSONObject action = json.optJSONObject("action");
		// action is replaced only when both action and action.sms are present; otherwise the field
		// keeps whatever value it had.
		if (action != null) {
			JSONObject sms = action.optJSONObject("sms");
			if (sms != null) {
				this.action = new SmsAction(
						this,
						sms.getString("number"),
						sms.getString("message"));
			}
		}
		return this;
	}
}
