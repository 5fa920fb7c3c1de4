/*
 * Binds the three usage input boxes of DrarinoPackageUsageDebugDialog, after first running
 * ConfirmDialog's injector for the fields the dialog inherits. reset likewise clears the
 * ConfirmDialog fields first, then nulls the three boxes. Each box is stored only when the finder
 * returns a view. The field names are plain strings and must match the dialog's field names.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.opera.max.ui.v5.ConfirmDialog$$ViewInjector;
import com.drarino.max.R;

public class DrarinoPackageUsageDebugDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, DrarinoPackageUsageDebugDialog target, Object source, boolean forceAccess) {
        // Parent bindings run first so the inherited fields exist before the dialog uses them.
        ConfirmDialog$$ViewInjector.inject(finder, target, source, forceAccess);
        View view = finder.findRequiredView(source, R.id.drarino_package_usage_debug_dialog_0101, "field \'mTotalUsageInputBox\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mTotalUsageInputBox", view, forceAccess);
        }

        view = finder.findRequiredView(source, R.id.drarino_package_usage_debug_dialog_0102, "field \'mUsedUsageInputBox\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mUsedUsageInputBox", view, forceAccess);
        }

        view = finder.findRequiredView(source, R.id.drarino_package_usage_debug_dialog_0103, "field \'mLeftUsageInputBox\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mLeftUsageInputBox", view, forceAccess);
        }
    }

    public static void reset(DrarinoPackageUsageDebugDialog target, boolean forceAccess) {
        ConfirmDialog$$ViewInjector.reset(target, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mTotalUsageInputBox", null, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mUsedUsageInputBox", null, forceAccess);
        InjectUtils.setMember(target, target.getClass(), "mLeftUsageInputBox", null, forceAccess);
    }
}
