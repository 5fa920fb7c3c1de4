package com.opera.max;

import android.content.Context;

import com.opera.max.ui.v2.dialogs.DialogPreinstallDiscovery;
import com.opera.max.web.PreinstallHelper;

/**
 * On a device where the app came with the system image, offers the discovery dialog once, until
 * the user has enabled the app from it.
 */
public final class PreinstallDiscovery {
    private PreinstallDiscovery() {
    }

    public static void check(Context context) {
        if (PreinstallHelper.create(context.getApplicationContext(), false).isDiscoveryPending()) {
            DialogPreinstallDiscovery.start(context);
        }
    }
}
