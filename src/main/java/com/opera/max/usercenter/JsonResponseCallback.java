/*
 * Turns the HTTP callbacks of a SessionRequest into one RequestCallback call carrying a status
 * code and parsed JSON.
 */
package com.opera.max.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

import com.opera.max.core.util.HttpCallback;

final class JsonResponseCallback implements HttpCallback {
	final SessionRequest request;

	JsonResponseCallback(SessionRequest request) {
		this.request = request;
	}

	/**
	 * Set by onErrorCode; used as the status when the reply body has no status_code.
	 */
	private int status;

	@Override public final void onErrorCode(int statusCode) {
		status = statusCode;
	}

	@Override public final void onResponse(byte[] data, int start, int length) {
		try {
			JSONObject response = new JSONObject(new String(data, start, length));
			SessionRequest.recordResponse(request);
			status = response.optInt("status_code", status);
			request.callback.onResponse(status, response);
		} catch (JSONException e) {
			// A parse failure or a cancel reports -1 with a null body.
			request.callback.onResponse(-1, null);
		}
	}

	@Override public final void onCancel() {
		request.callback.onResponse(-1, null);
	}
}
