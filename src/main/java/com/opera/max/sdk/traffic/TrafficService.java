/*
 * Android service that hosts the traffic query module for binder clients. onCreate initializes the
 * application and looks up the "traffic" module as trafficManager. onBind hands out a new
 * permission-checking stub for each bind, and onDestroy releases the module. toTrafficEntry is the
 * shared conversion used by the stub.
 */
package com.opera.max.sdk.traffic;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.opera.max.BoostApplication;
import com.opera.max.core.sdk.ModuleRegistry;
import com.opera.max.core.sdk.PackageQueryState;
import com.opera.max.core.sdk.PermissionChecker;
import com.opera.max.core.sdk.QueryHost;
import com.opera.max.web.ApplicationManager;

@SuppressLint({"UseSparseArrays"})
public class TrafficService extends Service {

	QueryHost trafficManager;

	@Override
	public IBinder onBind(Intent intent) {
		return new TrafficService$1(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the module lookup, so the registry is presumably populated by the time
		// getModule is called.
		BoostApplication.getInstance().ensureInitialized();
		ApplicationManager.getInstance();
		// These singleton calls are made only for their side effects; the returned values are
		// discarded.
		PermissionChecker.getInstance();
		BoostApplication.getAppContext();
		trafficManager = (QueryHost) ModuleRegistry
				.getInstance().getModule("traffic");
	}

	@Override
	public void onDestroy() {
		// Releases the module obtained in onCreate; a null module here would throw.
		trafficManager.release();
		super.onDestroy();
	}

	// Copies uid, received, sent and saved field by field; a null state yields null, never an
	// empty entry.
	static TrafficEntry toTrafficEntry(PackageQueryState state)
    {
        if(state == null)
            return null;
        TrafficEntry entry = new TrafficEntry();
        entry.uid = state.uid;
        entry.received = state.received;
        entry.sent = state.sent;
        entry.saved = state.saved;
        return entry;
    }
}
