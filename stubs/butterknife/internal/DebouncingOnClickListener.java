// Stand-in for ButterKnife, written from this app's callers (not the library source).
package butterknife.internal;

import android.view.View;

/**
 * Click listener that passes on only the first click of a frame to doClick. Clicks are accepted
 * again once a Runnable posted on the clicked view has run. The flag is shared by all instances,
 * so one tap cannot trigger two handlers either.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {
    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
