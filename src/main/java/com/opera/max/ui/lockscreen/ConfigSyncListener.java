/*
 * Sync listener that holds a lock-screen config. onSyncFinished takes no action for any
 * SyncResult, so a finished sync leaves the config untouched.
 */
package com.opera.max.ui.lockscreen;

import com.opera.max.core.sync.SyncListener;
import com.opera.max.core.sync.SyncResult;

final class ConfigSyncListener implements SyncListener {

	final LockScreenConfig config;

	private ConfigSyncListener(LockScreenConfig lockScreenConfig) {
		config = lockScreenConfig;
	}

	/**
	 * Package-level entry point that only delegates to the private constructor.
	 */
	ConfigSyncListener(LockScreenConfig lockScreenConfig, byte marker) {
		this(lockScreenConfig);
	}

	@Override
	public final void onSyncFinished(SyncResult syncResult) {
		// no sync result needs any handling
		switch (syncResult) {
		default:
			break;
		}
	}
}
