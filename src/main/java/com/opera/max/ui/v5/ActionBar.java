/*
 * Builds a reusable bar view. The constructor inflates action_bar at full width, with a height
 * taken from menu_item_height, then binds the title, icon and menu container views and the home
 * click. Callers set the title, icon and home callback, add menu layouts to the container, and
 * place getView() in their own hierarchy.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.R;

public class ActionBar {

	@InjectView(R.id.home)
	private TextView mTitleView;

	@InjectView(R.id.home_logo)
	private ImageView mIconView;

	@InjectView(R.id.home_menu)
	private FrameLayout mMenuContainer;

	private ActionCallback homeListener;
	private View rootView;

	public ActionBar(Context context) {
		rootView = View.inflate(context, R.layout.action_bar, null);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(
						R.dimen.menu_item_height));

		rootView.setLayoutParams(lp);

		// The setters below dereference the bound fields, so they depend on this binding, which
		// runs only after the layout exists.
		ButterKnife.inject(this, rootView);
	}

	public final void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * A null drawable hides the icon with GONE, so the icon takes no space in the bar.
	 */
	public final void setIcon(Drawable drawable) {
		if (drawable != null) {
			mIconView.setVisibility(View.VISIBLE);
			mIconView.setImageDrawable(drawable);
		} else {
			mIconView.setVisibility(View.GONE);
		}
	}

	public final void setHomeListener(ActionCallback listener) {
		this.homeListener = listener;
	}

	public final View getView() {
		return rootView;
	}

	/**
	 * The layout is attached to mMenuContainer, so each call appends more views instead of
	 * replacing the earlier ones.
	 */
	public final void inflateMenu(int menuId) {
		LayoutInflater.from(mMenuContainer.getContext())
				.inflate(menuId, mMenuContainer, true);
	}

	public final View findView(int id) {
		return rootView.findViewById(id);
	}

	@OnClick(R.id.home_btn)
	protected void onClickHome() {
		if (homeListener != null) {
			homeListener.onAction();
		}
	}
}
