/*
 * Holds one static VpnWorker between start and stop and forwards tunnel reports to
 * VpnNativeBridge. start releases and replaces any leftover worker, and stop releases the worker
 * before stopping the bridge. Usage and blocked reports go to the current worker, so start must
 * have run first.
 */
package com.opera.max.vpn;

import android.content.Context;

import com.opera.max.core.vpn.VpnNativeBridge;

public class VpnManager {

    private static VpnWorker worker;

    public static void start(Context c, VpnNativeBridge.TurboListener l) {
        VpnNativeBridge.start(c, l);
        assert null == worker;
        if (null != worker) {
            worker.release(c);
            worker = null;
        }
        worker = new VpnWorker(c);
    }

    public static void stop(Context c, boolean fromUser) {
        assert null != worker;
        if (null != worker) {
            worker.release(c);
            worker = null;
        }
        VpnNativeBridge.stop(c, fromUser);
    }

    public static void updateFlag(Context c, boolean flag) {
        VpnNativeBridge.reportTunFailure(c, flag);
    }

    public static void resetState(Context c) {
        VpnNativeBridge.resetTunnel(c);
    }

    public static void reportUsage(long[] result){
        worker.onDataUsage(result);
    }

    public static void reportBlocked(int[] result) {
        worker.onBlocked(result);
    }
}
