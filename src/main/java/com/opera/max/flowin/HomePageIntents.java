package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;

import com.opera.max.BoostApplication;
import com.opera.max.ui.PageId;
import com.opera.max.ui.drarino.DrarinoStartActivity;

public final class HomePageIntents {

    /**
     * Creates an intent to start DrarinoStartActivity.
     *
     * @param originFromFloWin The page the activity should show.
     *
     * @return The intent
     */
    static Intent create(PageId originFromFloWin) {
        Context context = BoostApplication.getAppContext();
        Intent drarinoStartIntent = new Intent(context, DrarinoStartActivity.class);
        // NEW_TASK is required when starting from the application context. CLEAR_TOP reuses an
        // existing instance and drops activities above it.
        drarinoStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passed as the enum name, so the receiver must match PageId names.
        drarinoStartIntent.putExtra("EXTRA_SHOW_FRAGMENT", originFromFloWin.name());
        return drarinoStartIntent;
    }

}
