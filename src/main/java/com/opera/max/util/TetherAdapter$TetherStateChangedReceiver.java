/*
 * On its broadcast, reads the current tether state through TetherAdapter using the application
 * context. It posts that state as a TetherStateEvent on the EventBus for any subscriber.
 */
package com.opera.max.util;

import android.content.Context;
import android.content.Intent;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.EventBus;

public class TetherAdapter$TetherStateChangedReceiver extends BaseReceiver {
    private static TetherAdapter$TetherStateChangedReceiver instance = new TetherAdapter$TetherStateChangedReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        TetherState tetherState = TetherAdapter.getTetherState(BoostApplication.getAppContext());
        new StringBuilder("TetherStateChangedReceiver.onReceive, intent = ").append(intent).append(" TetherState = ").append(tetherState);
        EventBus.post(new TetherStateEvent(tetherState));
    }
}
