/*
 * Binds and unbinds TrafficAlertSettingDialog's seek bar and threshold label. inject first lets
 * ConfirmDialog's injector bind its own views, then finds each required view by id in source and
 * writes it into the named field by reflection. reset clears the parent's fields first, then sets
 * both fields back to null.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class TrafficAlertSettingDialog$$ViewInjector {
    public static void inject(Finder finder, TrafficAlertSettingDialog target, Object source, boolean debug) {
        ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);
        View view = finder.findRequiredView(source, R.string.seek_bar_0147, "field 'mSeekBar'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mSeekBar", view, debug);
        }
        view = finder.findRequiredView(source, R.string.threshold_view_0165, "field 'mThresholdView'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mThresholdView", view, debug);
        }
    }

    public static void reset(TrafficAlertSettingDialog target, boolean debug) {
        ConfirmDialog$$ViewInjector.reset(target, debug);
        InjectUtils.setMember(target, target.getClass(), "mSeekBar", null, debug);
        InjectUtils.setMember(target, target.getClass(), "mThresholdView", null, debug);
    }
}
