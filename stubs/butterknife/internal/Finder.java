// Stand-in for ButterKnife, written from this app's callers (not the library source).
package butterknife.internal;

import android.app.Activity;
import android.view.View;

/**
 * View lookup used by the $$ViewBinder classes. Only binding to an Activity is used by the app
 * (ButterKnife.bind(Activity)), so ACTIVITY is the only finder.
 */
public enum Finder {
    ACTIVITY {
        @Override
        protected View findView(Object source, int id) {
            return ((Activity) source).findViewById(id);
        }
    };

    protected abstract View findView(Object source, int id);

    /** Returns the view with this id, or throws naming who needed it when there is none. */
    public View findRequiredView(Object source, int id, String who) {
        View view = findView(source, id);
        if (view == null) {
            throw new IllegalStateException("Required view with id " + id + " for " + who
                    + " was not found.");
        }
        return view;
    }

    /** Same as findRequiredView; one binder calls it under this short name. */
    public View a(Object source, int id, String who) {
        return findRequiredView(source, id, who);
    }

    /** Returns the view unchanged; the caller's own cast checks the type. */
    public View castView(View view, int id, String who) {
        return view;
    }
}
