package com.opera.max.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.opera.max.core.vpn.VpnController;

/**
 * The user's approval of the app's VPN. prepare shows the system consent screen from a
 * VpnModule.BaseActivity, which passes the answer back; a refusal is remembered until the next
 * approval.
 */
public final class VpnManager {
    /** State bit: the user has not approved the VPN yet. */
    private static final int STATE_NOT_PREPARED = 1;
    /** State bit: the user refused the approval last time. */
    private static final int STATE_DENIED = 2;
    /** State bit: the VPN runs, so there is nothing to prepare. */
    private static final int STATE_RUNNING = 4;

    private static VpnManager instance;

    private final Context context;
    private boolean prepareDenied;
    private Runnable pendingOnApproved;

    public static synchronized VpnManager getInstance(Context context) {
        if (instance == null) {
            instance = new VpnManager(context.getApplicationContext());
        }
        return instance;
    }

    private VpnManager(Context context) {
        this.context = context;
    }

    /**
     * The state as bits: 1 approval missing, 2 approval refused last time, 4 VPN running; 0 when
     * the VPN is approved and not running.
     */
    public synchronized int getState() {
        int state = 0;
        if (VpnService.prepare(context) != null) {
            state |= STATE_NOT_PREPARED;
        }
        if (prepareDenied) {
            state |= STATE_DENIED;
        }
        if (VpnController.getInstance().isRunning()) {
            state |= STATE_RUNNING;
        }
        return state;
    }

    /**
     * Shows the system consent screen from the activity, unless the VPN is approved already, in
     * which case onApproved runs at once.
     *
     * @param callback the activity's approval step; its activity must be a
     *            VpnModule.BaseActivity to receive the answer
     * @param onApproved run once the user approved; may be null
     */
    public void prepare(Activity activity, VpnModule.VpnPreparationCallback callback, Runnable onApproved) {
        Intent consent = VpnService.prepare(activity);
        if (consent == null) {
            onPrepareResult(true);
            if (onApproved != null) {
                onApproved.run();
            }
            return;
        }
        synchronized (this) {
            pendingOnApproved = onApproved;
        }
        try {
            activity.startActivityForResult(consent, VpnModule.REQUEST_VPN_PREPARATION);
        } catch (ActivityNotFoundException e) {
            onPrepareResult(false);
        }
    }

    /** Whether the user refused the approval the last time it was asked for. */
    public synchronized boolean isPrepareDenied() {
        return prepareDenied;
    }

    void onPrepareResult(boolean approved) {
        Runnable onApproved;
        synchronized (this) {
            prepareDenied = !approved;
            onApproved = pendingOnApproved;
            pendingOnApproved = null;
        }
        if (approved && onApproved != null) {
            onApproved.run();
        }
    }
}
