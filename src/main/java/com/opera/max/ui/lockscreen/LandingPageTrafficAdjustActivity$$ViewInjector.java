package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

/**
 * Injects the five cards by field name through InjectUtils, which also reaches the private fields.
 * reset sets each one back to null.
 */
public class LandingPageTrafficAdjustActivity$$ViewInjector {
    public static void reset(LandingPageTrafficAdjustActivity target, boolean checked) {
        InjectUtils.setMember(target, target.getClass(), "mOptimizeAnimationCard", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mTrafficPackageCard", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mSmallTodayUsageCard", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mAppsUsageListCard", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mAdvertisementCard", null, checked);
    }

    public static void inject(ButterKnife.Finder finder, final LandingPageTrafficAdjustActivity target, Object source, boolean checked) {
        View view;
        // Every lookup uses findRequiredView, so the content view must hold all five views or
        // injection fails before any card is used.
        view = finder.findRequiredView(source, 2131361981, "field 'mOptimizeAnimationCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mOptimizeAnimationCard", view, checked);
        view = finder.findRequiredView(source, 2131361994, "field 'mTrafficPackageCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mTrafficPackageCard", view, checked);
        view = finder.findRequiredView(source, 2131361995, "field 'mSmallTodayUsageCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mSmallTodayUsageCard", view, checked);
        view = finder.findRequiredView(source, 2131361996, "field 'mAppsUsageListCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mAppsUsageListCard", view, checked);
        // The field is private in the activity and is assigned only through setMember by its name.
        // Renaming it means changing this string too.
        view = finder.findRequiredView(source, 2131361972, "field 'mAdvertisementCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mAdvertisementCard", view, checked);
    }
}
