/*
 * Binds the views of UserCenterActivity. inject looks up each view by its resource id, stores it
 * in the activity field with the given name through InjectUtils.setMember, and attaches a listener
 * that calls the matching activity method; reset puts null back into those fields. The flag z is
 * passed unchanged to every setMember call. Nine fields are set and cleared, and six views get
 * click listeners.
 */
package com.opera.max.usercenter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.opera.max.R;

public class UserCenterActivity$$ViewInjector {
    public static void inject(Finder finder, UserCenterActivity activity, Object obj, boolean z) {
        // Each lookup is null-checked, so a view the finder does not return leaves its field
        // untouched and gets no listener; the text argument names the field or method the view is
        // bound to.
        View findRequiredView = finder.findRequiredView(obj, R.id.max2_user_center_view, "field 'mContentView'");
        if (findRequiredView != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mContentView", findRequiredView, z);
        }
        findRequiredView = finder.findRequiredView(obj, R.id.user_info, "field 'mUserInfoPage'");
        if (findRequiredView != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mUserInfoPage", findRequiredView, z);
        }
        // A view bound to both a field and a method gets the field first, then a listener holding
        // the activity.
        findRequiredView = finder.findRequiredView(obj, R.id.portrait, "field 'mUserPortrait' and method 'onClickPortrait'");
        if (findRequiredView != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mUserPortrait", findRequiredView, z);
            findRequiredView.setOnClickListener(new PortraitClickListener(activity));
        }
        findRequiredView = finder.findRequiredView(obj, R.id.account, "field 'mUserAccount'");
        if (findRequiredView != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mUserAccount", findRequiredView, z);
        }
        findRequiredView = finder.findRequiredView(obj, R.id.phone, "field 'mUserPhone' and method 'onClickBindPhone'");
        if (findRequiredView != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mUserPhone", findRequiredView, z);
            findRequiredView.setOnClickListener(new BindPhoneClickListener(activity));
        }
        findRequiredView = finder.findRequiredView(obj, R.id.change_pwd_sep, "field 'mChangePwdSep'");
        if (findRequiredView != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mChangePwdSep", findRequiredView, z);
        }
        findRequiredView = finder.findRequiredView(obj, R.id.change_pwd, "field 'mChangePwd' and method 'onClickChangePwd'");
        if (findRequiredView != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mChangePwd", findRequiredView, z);
            findRequiredView.setOnClickListener(new ChangePwdClickListener(activity));
        }
        findRequiredView = finder.findRequiredView(obj, R.id.credits, "field 'mUserCredits' and method 'onClickCredits'");
        if (findRequiredView != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mUserCredits", findRequiredView, z);
            findRequiredView.setOnClickListener(new CreditsClickListener(activity));
        }

        findRequiredView = finder.findRequiredView(obj, R.id.progress, "field 'mProgressBar'");
        if (findRequiredView != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mProgressBar", findRequiredView, z);
        }
        // credits_history and logout only receive listeners; no field holds them, so reset has
        // nothing to clear for them.
        findRequiredView = finder.findRequiredView(obj, R.id.credits_history, "method 'onClickCreditsExchangeHistory'");
        if (findRequiredView != null) {
            findRequiredView.setOnClickListener(new CreditsHistoryClickListener(activity));
        }
        findRequiredView = finder.findRequiredView(obj, R.id.logout, "method 'onClickLogout'");
        if (findRequiredView != null) {
            findRequiredView.setOnClickListener(new LogoutClickListener(activity));
        }
    }

    /**
     * Clears the same nine fields inject sets, in the same order; listeners already attached to
     * the views stay on them.
     */
    public static void reset(UserCenterActivity activity, boolean z) {
        InjectUtils.setMember(activity, activity.getClass(), "mContentView", null, z);
        InjectUtils.setMember(activity, activity.getClass(), "mUserInfoPage", null, z);
        InjectUtils.setMember(activity, activity.getClass(), "mUserPortrait", null, z);
        InjectUtils.setMember(activity, activity.getClass(), "mUserAccount", null, z);
        InjectUtils.setMember(activity, activity.getClass(), "mUserPhone", null, z);
        InjectUtils.setMember(activity, activity.getClass(), "mChangePwdSep", null, z);
        InjectUtils.setMember(activity, activity.getClass(), "mChangePwd", null, z);
        InjectUtils.setMember(activity, activity.getClass(), "mUserCredits", null, z);
        InjectUtils.setMember(activity, activity.getClass(), "mProgressBar", null, z);
    }
}
