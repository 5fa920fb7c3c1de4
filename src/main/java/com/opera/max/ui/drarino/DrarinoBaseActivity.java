package com.opera.max.ui.drarino;

import android.content.Context;

import com.opera.max.ui.v5.ThemedActionBarActivity;

/**
 * Base of the Drarino settings screens. Leaving the screen, by the back key or the action bar's
 * home button, goes through onDone, where a screen stores what the user edited and sets its
 * result before the base closes it.
 */
public class DrarinoBaseActivity extends ThemedActionBarActivity {

    /** This activity, for the calls that need a context. */
    protected final Context context = this;

    @Override
    public void closeScreen() {
        onDone();
    }

    /**
     * The user is done with the screen. Subclasses save their edits and then call through, which
     * closes the screen.
     */
    protected void onDone() {
        finish();
    }
}
