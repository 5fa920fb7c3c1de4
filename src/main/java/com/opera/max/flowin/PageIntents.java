package com.opera.max.flowin;

import android.content.Intent;

import com.opera.max.BoostApplication;
import com.opera.max.ui.PageId;
import com.opera.max.ui.drarino.DrarinoStartActivity;

public final class PageIntents {
    /**
     * NEW_TASK lets the activity start from the application context. CLEAR_TOP brings an existing
     * instance forward and clears the activities above it.
     */
    static Intent createPageIntent(PageId targetPage) {
        Intent intent = new Intent(BoostApplication.getAppContext(),
                DrarinoStartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The page is sent as its enum name, so renaming a PageId constant changes this
        // extra.
        intent.putExtra("EXTRA_SHOW_FRAGMENT", targetPage.name());
        return intent;
    }
}
