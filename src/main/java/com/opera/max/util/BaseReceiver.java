package com.opera.max.util;

import android.content.BroadcastReceiver;

/**
 * Common base of the app's broadcast receivers. Subclasses handle their broadcasts in
 * {@link #onReceive}.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
}
