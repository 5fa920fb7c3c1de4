package com.opera.max.permanent.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.opera.max.BoostApplication;
import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.web.SavingController;

/**
 * Acts when the process NativeHelper watches has died: if saving is switched on but the VPN no
 * longer runs, the VPN is started again, on the main thread.
 */
public final class PeerDeathHandler {
    private static final String TAG = "PeerDeathHandler";
    private static PeerDeathHandler instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PeerDeathHandler getInstance() {
        if (instance == null) {
            instance = new PeerDeathHandler();
        }
        return instance;
    }

    private PeerDeathHandler() {
    }

    /** Called on the native watcher's thread. */
    public void onPeerDead() {
        Log.w(TAG, "watched process died");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VpnController controller = VpnController.getInstance();
                if (SavingController.isEnabled(BoostApplication.getAppContext()) && !controller.isRunning()) {
                    controller.setEnabled(true);
                }
            }
        });
    }
}
