/*
 * A no-argument command object; ServiceCard keeps one as its action, and SmsAction is one kind.
 */
package com.opera.max.ui.v2.services;

public interface ServiceAction {
	public void execute();
}
