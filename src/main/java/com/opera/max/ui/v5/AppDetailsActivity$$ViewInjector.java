/*
 * Binds the views of an AppDetailsActivity layout to its fields and clears them again. inject
 * looks up each view through the finder in the given source and stores it, by field name, into the
 * matching field of the target through InjectUtils.setMember. reset writes null into the same
 * eight fields. The two methods name the same fields, so a field added to or dropped from one
 * needs the same change in the other.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.InjectUtils;

public class AppDetailsActivity$$ViewInjector {
    /**
     * Each lookup passes a resource id and a text naming the field, which the finder can use when
     * it reports a view it could not find; skipNullCheck is handed unchanged to every setMember
     * call.
     */
    public static void inject(butterknife.ButterKnife.Finder finder, AppDetailsActivity target, Object source, boolean skipNullCheck) {
                View view;
                view = finder.findRequiredView(source, 0x7f0a0163, "field 'mFirewallToggle'");
                // A null view skips the assignment, so that field keeps whatever value it held
                // before.
                if (view != null)
                    InjectUtils.setMember(target, target.getClass(), "mFirewallToggle", view, skipNullCheck);
                view = finder.findRequiredView(source, 0x7f0a0164, "field 'mCompressLevelCombo'");
                if (view != null)
                    InjectUtils.setMember(target, target.getClass(), "mCompressLevelCombo", view, skipNullCheck);
                view = finder.findRequiredView(source, 0x7f0a0167, "field 'mPickerType'");
                if (view != null)
                    InjectUtils.setMember(target, target.getClass(), "mPickerType", view, skipNullCheck);
                view = finder.findRequiredView(source, 0x7f0a0104, "field 'mDayPicker'");
                if (view != null)
                    InjectUtils.setMember(target, target.getClass(), "mDayPicker", view, skipNullCheck);
                view = finder.findRequiredView(source, 0x7f0a0105, "field 'mMonthPicker'");
                if (view != null)
                    InjectUtils.setMember(target, target.getClass(), "mMonthPicker", view, skipNullCheck);
                view = finder.findRequiredView(source, 0x7f0a0198, "field 'mTimeline'");
                if (view != null)
                    InjectUtils.setMember(target, target.getClass(), "mTimeline", view, skipNullCheck);
                view = finder.findRequiredView(source, 0x7f0a018d, "field 'mLineChart'");
                if (view != null)
                    InjectUtils.setMember(target, target.getClass(), "mLineChart", view, skipNullCheck);
                view = finder.findRequiredView(source, 0x7f0a0165, "field 'mTotalUsage'");
                if (view != null)
                    InjectUtils.setMember(target, target.getClass(), "mTotalUsage", view, skipNullCheck);
    }

    /**
     * Clears every field set by inject, so the target holds no references to its views after this
     * call.
     */
    public static void reset(AppDetailsActivity target, boolean skipNullCheck) {
                InjectUtils.setMember(target, target.getClass(), "mFirewallToggle", null, skipNullCheck);
                InjectUtils.setMember(target, target.getClass(), "mCompressLevelCombo", null, skipNullCheck);
                InjectUtils.setMember(target, target.getClass(), "mPickerType", null, skipNullCheck);
                InjectUtils.setMember(target, target.getClass(), "mDayPicker", null, skipNullCheck);
                InjectUtils.setMember(target, target.getClass(), "mMonthPicker", null, skipNullCheck);
                InjectUtils.setMember(target, target.getClass(), "mTimeline", null, skipNullCheck);
                InjectUtils.setMember(target, target.getClass(), "mLineChart", null, skipNullCheck);
                InjectUtils.setMember(target, target.getClass(), "mTotalUsage", null, skipNullCheck);
    }
}
