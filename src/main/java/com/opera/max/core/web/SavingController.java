package com.opera.max.core.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.AppSettings;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.VpnMode;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.vpn.VpnController;
import com.opera.max.ui.v2.VpnApprovalActivity;

import java.util.concurrent.Callable;

/**
 * The saving switch. Saving runs through the app's VPN: turning it on starts the VPN, asking
 * first for the user's approval through VpnApprovalActivity when the app does not have it yet,
 * and turning it off stops the VPN. The switch is kept as the VPN_DIRECT_MODE preference (direct
 * mode means saving off), so the views listening to AppManager follow it; each change is also
 * posted as a ServiceStateChangedEvent.
 *
 * The switch being on (isEnabled) and saving being on (isSavingOn: the switch is on and the VPN
 * runs) differ while approval is pending. Callers reach this class under several names, so some
 * methods have more than one name.
 */
public final class SavingController {
    private static final String TAG = "SavingController";

    /**
     * Builds the intent of the approval screen that first explains what approval is for; set by
     * the UI at start, null until then.
     */
    private static volatile Callable<Intent> approvalIntentProvider;

    private SavingController() {
    }

    /**
     * Sets what builds the approval intent used when saving is switched on from outside the
     * app's screens (a notification, the floating window); null goes back to the plain approval
     * request. The intent is asked for afresh each time.
     */
    public static void setApprovalIntentProvider(Callable<Intent> provider) {
        approvalIntentProvider = provider;
    }

    /**
     * Whether the switch is on, whether or not the VPN runs yet.
     */
    public static boolean isEnabled(Context context) {
        return !AppManager.getInstance(context).getBoolean(PreferenceKey.VPN_DIRECT_MODE);
    }

    public static boolean isSavingEnabled(Context context) {
        return isEnabled(context);
    }

    /**
     * Whether saving is on: the switch is on and the VPN runs.
     */
    public static boolean isSavingOn(Context context) {
        return isEnabled(context) && VpnController.getInstance().isRunning();
    }

    public static boolean isOn(Context context) {
        return isSavingOn(context);
    }

    public static boolean isTurboEnabled(Context context) {
        return isSavingOn(context);
    }

    /**
     * Sets the switch and starts or stops the VPN to match. Without the user's approval the
     * approval screen is opened instead of starting; once the user has approved, the next call
     * with on set starts the VPN.
     */
    public static void setSaving(Context context, boolean on) {
        Context appContext = context.getApplicationContext();
        AppManager.getInstance(appContext).setBoolean(PreferenceKey.VPN_DIRECT_MODE, !on);
        if (on && VpnUtils.needsVpnPermission(appContext)) {
            // The approval screen opens only while the switch is on, so it is set first. Away from
            // the app's screens the user gets the explaining screen before the system's consent.
            if (context instanceof Activity || !startApprovalIntent(appContext)) {
                VpnApprovalActivity.requestApproval(appContext);
            }
        } else {
            VpnController.getInstance().setEnabled(on);
        }
        EventBus.post(new ServiceStateChangedEvent());
    }

    /**
     * Starts the intent of the approval provider; false when there is none or it fails.
     */
    private static boolean startApprovalIntent(Context appContext) {
        Callable<Intent> provider = approvalIntentProvider;
        if (provider == null) {
            return false;
        }
        try {
            Intent intent = provider.call();
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "approval intent not started", e);
            return false;
        }
    }

    public static void setEnabled(Context context, boolean on) {
        setSaving(context, on);
    }

    public static void setSavingEnabled(Context context, boolean on) {
        setSaving(context, on);
    }

    public static void enable(Context context) {
        setSaving(context, true);
    }

    /**
     * Whether the user has yet to approve the app's VPN, without which saving cannot run.
     */
    public static boolean needsAuthorization(Context context) {
        return VpnUtils.needsVpnPermission(context);
    }

    /**
     * Whether saving runs through Android's VpnService rather than the tunnel manager. The
     * automatic mode uses the tunnel manager only where the device supports it.
     */
    public static boolean isVpnMode(Context context) {
        VpnMode mode = AppSettings.getInstance().getVpnMode();
        if (mode == VpnMode.AUTO) {
            return !VpnController.isTunmanSupported();
        }
        return mode != VpnMode.TUNMAN;
    }

    /**
     * Whether the app may quit without asking: only while saving is off, since otherwise the user
     * is asked what becomes of it.
     */
    public static boolean canQuitDirectly() {
        return !isSavingOn(BoostApplication.getAppContext());
    }
}
