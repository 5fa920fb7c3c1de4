/*
 * Holds a phone number and message text and, when executed, passes them to the shared SmsSender
 * together with the application context from ContextHolder and the callback field.
 */
package com.opera.max.ui.v2.services;

import com.opera.max.core.app.ContextHolder;
import com.opera.max.core.util.SmsCallback;
import com.opera.max.core.util.SmsSender;

public final class SmsAction implements ServiceAction {
	final ServiceCard service;
	public final String number;
	public final String message;
	SmsCallback callback;

	public SmsAction(
			ServiceCard service,
			String number,
			String message) {
		this.service = service;
		this.number = number;
		this.message = message;
	}

	@Override
	public final void execute() {
		SmsSender.getInstance()
		.sendSms(
				ContextHolder.getInstance().getContext(),
				this.number,
				this.message,
				callback);
	}
}
