/*
 * Butter Knife view binding for the password dialog. inject first binds the inherited
 * ConfirmDialog views. It then finds each required view in source and writes it into the named
 * field by reflection, forcing access when asked; the clear and show views also get click
 * handlers. reset mirrors this by clearing the base views and then setting the four fields to
 * null.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class FreeWifiInputDialog$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final FreeWifiInputDialog target, Object source, boolean forceAccess) {
		ConfirmDialog$$ViewInjector.inject(finder, target, source, forceAccess);
		// The description string names the field in the finder's error when the view is missing.
		View view = finder.findRequiredView(source, R.id.password_input_box_00a7, "field 'mPasswordInputBox'");
		if (view != null) {
			InjectUtils.setMember(target, target.getClass(), "mPasswordInputBox", view, forceAccess);
		}
		view = finder.findRequiredView(source, R.id.share_check_box_00ab, "field 'mShareCheckBox'");
		if (view != null) {
			InjectUtils.setMember(target, target.getClass(), "mShareCheckBox", view, forceAccess);
		}
		view = finder.findRequiredView(source, R.id.clear_password_view_00a8, "field 'mClearPasswordView' and method 'cleanWifi'");
		if (view != null) {
			InjectUtils.setMember(target, target.getClass(), "mClearPasswordView", view, forceAccess);
			// Click handling is attached here, not in the dialog, so it exists only after inject.
			view.setOnClickListener(new FreeWifiInputDialog$$ViewInjector$1(target));
		}
		view = finder.findRequiredView(source, R.id.show_password_view_00a9, "field 'mShowPasswordView' and method 'showPassword'");
		if (view != null) {
			InjectUtils.setMember(target, target.getClass(), "mShowPasswordView", view, forceAccess);
			view.setOnClickListener(new FreeWifiInputDialog$$ViewInjector$2(target));
		}
	}

	public static void reset(FreeWifiInputDialog target, boolean forceAccess) {
		ConfirmDialog$$ViewInjector.reset(target, forceAccess);
		InjectUtils.setMember(target, target.getClass(), "mPasswordInputBox", null, forceAccess);
		InjectUtils.setMember(target, target.getClass(), "mShareCheckBox", null, forceAccess);
		InjectUtils.setMember(target, target.getClass(), "mClearPasswordView", null, forceAccess);
		InjectUtils.setMember(target, target.getClass(), "mShowPasswordView", null, forceAccess);
	}
}
