package com.opera.max.ui.v5;

/**
 * Base of the v5 screens that show the v5 action bar above their content. It gives subclasses
 * and their fragments the action bar under the names they use, a launcher for screens of the app,
 * and one place, handleBack, where the back key and the action bar's home button are handled.
 */
public class BaseActivity extends ThemedActionBarActivity {

    /**
     * The action bar, to which a screen adds its own views. Null before onCreate.
     */
    public final ActionBar getCustomActionBar() {
        return getThemedActionBar();
    }

    /**
     * The same action bar, as used for its title views.
     */
    public final ActionBar getTitleBar() {
        return getThemedActionBar();
    }

    /**
     * Starts the given activity of this app; one that is not found is ignored.
     */
    public final void openActivity(Class<?> cls) {
        launchActivity(cls);
    }

    /**
     * The back key and the home button both come here.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Closes the screen. Subclasses override this to step back inside the screen first.
     */
    protected void handleBack() {
        super.onBackPressed();
    }
}
