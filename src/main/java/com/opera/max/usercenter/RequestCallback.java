/*
 * Supplies a request's cookie and body and receives its JSON reply.
 */
package com.opera.max.usercenter;

import org.json.JSONObject;

public interface RequestCallback {
	String getCookie();
	String getBody();
	void onResponse(int status, JSONObject json);
}
