/*
 * Binds the optimize landing activity's views for ButterKnife. inject finds the animation card,
 * the result card and the advertisement card in source, and stores each non-null result into the
 * field named by the string beside it. Renaming a field therefore means changing its string here
 * too. reset sets all three fields back to null.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class LandingPageOptimizeActivity$$ViewInjector {
    public static void reset(LandingPageOptimizeActivity target, boolean checked) {
        InjectUtils.setMember(target, target.getClass(), "mOptimizeAnimationCard", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mResult", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mAdvertisementCard", null, checked);
    }

    public static void inject(ButterKnife.Finder finder, final LandingPageOptimizeActivity target, Object source, boolean checked) {
        View view;
        view = finder.findRequiredView(source, R.id.optimize_animation_card_00bd, "field 'mOptimizeAnimationCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mOptimizeAnimationCard", view, checked);
        view = finder.findRequiredView(source, R.id.result_00c2, "field 'mResult'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mResult", view, checked);
        view = finder.findRequiredView(source, R.id.advertisement_card_00b4, "field 'mAdvertisementCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mAdvertisementCard", view, checked);
    }
}
