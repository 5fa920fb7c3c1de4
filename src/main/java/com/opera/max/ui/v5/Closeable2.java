/*
 * Single completion callback; VpnBaseActivity implements onDone to start its VpnStarter.
 */
package com.opera.max.ui.v5;

public interface Closeable2 {
	void onDone();
}
