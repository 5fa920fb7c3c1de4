package com.opera.max.core.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.EventBus;

import java.util.Arrays;

/**
 * The device's SIM slots: how many there are, which hold a usable card and which one carries
 * mobile data. Slot ids run from 0; at most two slots are handled. A SimStateChangedEvent is
 * posted whenever a card's state or the data slot changes.
 */
public final class SimManager {
    /** The slot used when the device has a single slot or the data slot cannot be told. */
    public static final int DEFAULT_SLOT = 0;

    private static final int MAX_SLOTS = 2;
    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_DATA_SUBSCRIPTION_CHANGED =
            "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED";

    private static SimManager instance;

    private final TelephonyManager telephony;
    private final int[] slotIds;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.post(new SimStateChangedEvent());
        }
    };

    private SimManager(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int count = 1;
        if (telephony != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            count = telephony.getPhoneCount();
        }
        count = Math.max(1, Math.min(MAX_SLOTS, count));
        slotIds = new int[count];
        for (int i = 0; i < count; i++) {
            slotIds[i] = i;
        }

        IntentFilter filter = new IntentFilter(ACTION_SIM_STATE_CHANGED);
        filter.addAction(ACTION_DATA_SUBSCRIPTION_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static synchronized SimManager getInstance() {
        if (instance == null) {
            instance = new SimManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    /** The ids of all slots, in order. */
    public int[] getSlotIds() {
        return slotIds.clone();
    }

    public boolean isSingleSim() {
        return slotIds.length == 1;
    }

    /** The slots holding a card that is present, in order. */
    public int[] getInsertedSlots() {
        int[] inserted = new int[slotIds.length];
        int n = 0;
        for (int slot : slotIds) {
            if (isInserted(slot)) {
                inserted[n++] = slot;
            }
        }
        return Arrays.copyOf(inserted, n);
    }

    /** Whether mobile data goes through the card in this slot. */
    public boolean isDataEnabled(int slot) {
        return slot == getDataSlotId() && isInserted(slot);
    }

    /**
     * The slot that carries mobile data. Where the system does not tell, the first slot holding
     * a card, or DEFAULT_SLOT when there is none.
     */
    public int getDataSlotId() {
        if (slotIds.length > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int slot = SubscriptionManager.getSlotIndex(
                    SubscriptionManager.getDefaultDataSubscriptionId());
            if (slot >= 0 && slot < slotIds.length) {
                return slot;
            }
        }
        int[] inserted = getInsertedSlots();
        return inserted.length > 0 ? inserted[0] : DEFAULT_SLOT;
    }

    /** The slot shown first: the one that carries mobile data. */
    public int getDefaultSlotId() {
        return getDataSlotId();
    }

    /** The slot whose card is in use for data, SMS and the traffic package. */
    public int getActiveSim() {
        return getDataSlotId();
    }

    private boolean isInserted(int slot) {
        int state = getSimState(slot);
        return state != TelephonyManager.SIM_STATE_ABSENT
                && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    private int getSimState(int slot) {
        if (telephony == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephony.getSimState(slot);
        }
        return slot == DEFAULT_SLOT ? telephony.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
