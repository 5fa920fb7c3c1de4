/*
 * Turns package broadcasts into queued updates of the app list. Add, remove and replace broadcasts
 * name one package in the data URI's scheme-specific part. External-storage broadcasts carry a
 * list of packages in an extra. Both kinds go to ApplicationManager.queuePackageUpdates.
 */
package com.opera.max.web;

import android.content.Context;
import android.content.Intent;

import com.opera.max.util.BaseReceiver;

public class ApplicationManager$PackageUpdatesReceiver extends BaseReceiver {
	private static ApplicationManager$PackageUpdatesReceiver instance = new ApplicationManager$PackageUpdatesReceiver();

	@Override
	public void onReceive(Context context, Intent intent) {
		ApplicationManager appManager = ApplicationManager.getInstance();
		// Nothing is done until the manager exists; getInstance here creates it on first use.
		if (appManager != null) {
			String action = intent.getAction();
			// A single-package broadcast with no data URI has no package name, so it is dropped.
			if ((action.equals("android.intent.action.PACKAGE_ADDED")
					|| action.equals("android.intent.action.PACKAGE_REMOVED") || action
						.equals("android.intent.action.PACKAGE_REPLACED"))
					&& intent.getData() != null) {
				ApplicationManager.queuePackageUpdates(appManager,
						new String[] { intent.getData().getSchemeSpecificPart() });
			} else if (action
					.equals("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE")
					|| action
							.equals("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE")) {
				String[] changedPackages = intent
						.getStringArrayExtra("android.intent.extra.changed_package_list");
				// A missing list extra means there is nothing to queue.
				if (changedPackages != null) {
					ApplicationManager.queuePackageUpdates(appManager,
							changedPackages);
				}
			}
		}

	}
}
