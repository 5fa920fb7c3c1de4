package com.opera.max.ui.v2.services;

import android.content.Context;

import com.opera.max.core.web.SavingController;

/**
 * Starts the saving service from screens that only need it running, such as the debug screen.
 * Starting switches saving on through SavingController, which first asks for the user's VPN
 * approval when the app does not have it yet.
 */
public final class ServiceController {
    private static ServiceController instance;

    private final Context context;

    private ServiceController(Context context) {
        this.context = context;
    }

    public static synchronized ServiceController getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceController(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        SavingController.enable(context);
    }
}
