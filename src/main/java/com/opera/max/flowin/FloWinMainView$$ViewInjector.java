/*
 * Binds FloWinMainView's mContentView field to the required content view found in the source
 * through reflection, and reset sets that field back to null.
 */
package com.opera.max.flowin;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class FloWinMainView$$ViewInjector {
    public static void inject(Finder finder, FloWinMainView target, Object source, boolean force) {
        View view = finder.findRequiredView(source, R.id.content_view_009d, "field 'mContentView'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mContentView", view, force);
    }

    public static void reset(FloWinMainView target, boolean force) {
        InjectUtils.setMember(target, target.getClass(), "mContentView", null, force);
    }
}
