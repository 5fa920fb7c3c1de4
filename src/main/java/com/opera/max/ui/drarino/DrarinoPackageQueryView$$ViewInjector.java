/*
 * Binds the views of a DrarinoPackageQueryView to its annotated fields, and later clears those
 * fields. inject looks up each view by resource id in source through the Finder, then stores it in
 * the field of target named by the matching string. reset writes null into the same eight fields.
 * The field names are plain strings, so renaming a field in DrarinoPackageQueryView is not caught
 * by the compiler and needs the same change here.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class DrarinoPackageQueryView$$ViewInjector {
    /**
     * Each of the eight blocks follows one pattern: look up the view, then write it to the field
     * only when the lookup returns a non-null view. A null result leaves that field's previous
     * value in place.
     */
    public static void inject(ButterKnife.Finder finder, DrarinoPackageQueryView target, Object source, boolean forceAccess) {
        // The quoted field name in the description string is only text, but keep it in step with
        // the setMember name below.
        View view = finder.findRequiredView(source, R.id.checkus_button, "field \'mManualQueryButton\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mManualQueryButton", view, forceAccess);
        }

        view = finder.findRequiredView(source, R.id.package_report, "field \'mPackageReportButton\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mPackageReportButton", view, forceAccess);
        }

        view = finder.findRequiredView(source, R.id.package_query_hint, "field \'mPackageQueryHintTextView\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mPackageQueryHintTextView", view, forceAccess);
        }

        view = finder.findRequiredView(source, R.id.package_query_date, "field \'mPackageQueryDateTextView\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mPackageQueryDateTextView", view, forceAccess);
        }

        view = finder.findRequiredView(source, R.id.pkg_alert, "field \'mAlertButtonConainer\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mAlertButtonConainer", view, forceAccess);
        }

        view = finder.findRequiredView(source, R.id.drarino_pagertabstrip_pager, "field \'mViewPager\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mViewPager", view, forceAccess);
        }

        view = finder.findRequiredView(source, R.id.drarino_pagertabstrip_indicator, "field \'mTabIndicator\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mTabIndicator", view, forceAccess);
        }

        view = finder.findRequiredView(source, R.id.pkg_panel_container, "field \'mPanelContainer\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mPanelContainer", view, forceAccess);
        }
    }

    /**
     * Sets every injected field back to null. Any later use of these views in
     * DrarinoPackageQueryView throws.
     */
    public static void reset(DrarinoPackageQueryView target, boolean forceAccess) {
        // Uses the same field names, in the same order, as inject. A field added to inject needs a
        // matching line here.
        InjectUtils.setMember(target, target.getClass(), "mManualQueryButton", null, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mPackageReportButton", null, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mPackageQueryHintTextView", null, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mPackageQueryDateTextView", null, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mAlertButtonConainer", null, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mViewPager", null, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mTabIndicator", null, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mPanelContainer", null, forceAccess);
    }
}
