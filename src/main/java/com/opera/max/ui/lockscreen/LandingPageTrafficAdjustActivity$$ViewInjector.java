/*
 * Binds the traffic landing activity's five views for ButterKnife. inject looks up the animation
 * card, the traffic package card, the small today-usage card, the apps usage list and the
 * advertisement card in source. It stores each non-null result into the field named by the string
 * beside it. reset writes null into the same five fields.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class LandingPageTrafficAdjustActivity$$ViewInjector {
    public static void reset(LandingPageTrafficAdjustActivity target, boolean checked) {
        InjectUtils.setMember(target, target.getClass(), "mOptimizeAnimationCard", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mTrafficPackageCard", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mSmallTodayUsageCard", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mAppsUsageListCard", null, checked);
        InjectUtils.setMember(target, target.getClass(), "mAdvertisementCard", null, checked);
    }

    /**
     * Field names appear only as strings, so renaming a field in LandingPageTrafficAdjustActivity
     * means editing both the inject list and the reset list here.
     */
    public static void inject(ButterKnife.Finder finder, final LandingPageTrafficAdjustActivity target, Object source, boolean checked) {
        View view;
        view = finder.findRequiredView(source, R.id.optimize_animation_card_00bd, "field 'mOptimizeAnimationCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mOptimizeAnimationCard", view, checked);
        view = finder.findRequiredView(source, R.id.traffic_package_card_00ca, "field 'mTrafficPackageCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mTrafficPackageCard", view, checked);
        view = finder.findRequiredView(source, R.id.small_today_usage_card_00cb, "field 'mSmallTodayUsageCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mSmallTodayUsageCard", view, checked);
        view = finder.findRequiredView(source, R.id.apps_usage_list_card_00cc, "field 'mAppsUsageListCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mAppsUsageListCard", view, checked);
        view = finder.findRequiredView(source, R.id.advertisement_card_00b4, "field 'mAdvertisementCard'");
        if (view != null)
            InjectUtils.setMember(target, target.getClass(), "mAdvertisementCard", view, checked);
    }
}
