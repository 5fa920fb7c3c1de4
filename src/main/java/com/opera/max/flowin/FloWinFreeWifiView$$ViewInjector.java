/*
 * Binds the four view fields of FloWinFreeWifiView by looking up each required view in the source
 * and writing it into the target field of that name through reflection. reset writes null into the
 * same four fields.
 */
package com.opera.max.flowin;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class FloWinFreeWifiView$$ViewInjector {
    /**
     * Each lookup passes a description naming the target field, which the finder can use when
     * reporting a missing view. The same force flag goes to every setMember call.
     */
    public static void inject(Finder finder, FloWinFreeWifiView target, Object source, boolean force) {
        View view = finder.findRequiredView(source, R.id.text_0095, "field 'mText'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mText", view, force);
        view = finder.findRequiredView(source, R.id.icon_0094, "field 'mIcon'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mIcon", view, force);
        view = finder.findRequiredView(source, R.id.icon_0096, "field 'mArrow'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mArrow", view, force);
        view = finder.findRequiredView(source, R.id.text_view_0097, "field 'mButton'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mButton", view, force);
    }

    /**
     * Clears exactly the fields that inject sets, so a view released this way no longer holds its
     * child views.
     */
    public static void reset(FloWinFreeWifiView target, boolean force) {
        InjectUtils.setMember(target, target.getClass(), "mText", null, force);
        InjectUtils.setMember(target, target.getClass(), "mIcon", null, force);
        InjectUtils.setMember(target, target.getClass(), "mArrow", null, force);
        InjectUtils.setMember(target, target.getClass(), "mButton", null, force);
    }
}
