/*
 * Base activity that places a custom ActionBar and an optional themed background around the
 * activity's content. onCreate reads three Intent extras, keyed by ActivityFlag names, falling
 * back to defaults. onPostCreate then rebuilds the content's parent so the action bar sits above
 * the content, wrapped in v5_layout_theme when the theme background is on. The action bar's home
 * listener and onAction both route to onBackPressed, which finishes the activity.
 */
package com.opera.max.ui.v5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.util.BitmapUtil;
import com.opera.max.ui.v2.BaseLocaleActivity;
import com.drarino.max.R;

public class ThemedActionBarActivity extends BaseLocaleActivity implements ActionCallback {
	private final static boolean DEF_SHOW_ACTION_BAR = true;
	private final static boolean DEF_SHOW_THEME_BACKGROUND = false;
	private final static boolean DEF_SHOW_TITLE_ICON = false;

	protected boolean showTitleIcon;
	private boolean showActionBar;
	private boolean showThemeBackground;
	protected ActionBar actionBar;

	public final ActionBar getThemedActionBar() {
		return actionBar;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		Intent intent = getIntent();
		showTitleIcon = intent.getBooleanExtra(ActivityFlag.SHOW_TITLE_ICON.name(), DEF_SHOW_TITLE_ICON);
		showActionBar = intent.getBooleanExtra(ActivityFlag.SHOW_ACTION_BAR.name(), DEF_SHOW_ACTION_BAR);
		showThemeBackground = intent.getBooleanExtra(ActivityFlag.SHOW_THEME_BACKGROUND.name(), DEF_SHOW_THEME_BACKGROUND);

		actionBar = new ActionBar(this);
		// The icon is set only when the extra asks for it; otherwise null clears it.
		actionBar.setIcon(showTitleIcon? BitmapUtil.prepareIcon(getResources().getDrawable(R.drawable.ab_icon)) : null);
		CharSequence title = getTitle();
		actionBar.setTitle(title == null? "" : title.toString());
		actionBar.setHomeListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// With both flags false, the default layout is left untouched. Removing all views first
		// detaches contentView so it can be re-added in the new arrangement.
		if (showActionBar || showThemeBackground) {
			View contentView = findViewById(android.R.id.content);
			ViewGroup parent = (ViewGroup)contentView.getParent();
			assert parent != null;
			parent.removeAllViews();

			// Example: SHOW_ACTION_BAR true with the background off stacks the action bar and then
			// the content directly in the original parent.
			if (!showThemeBackground) {
				parent.addView(actionBar.getView());
				parent.addView(contentView);
			}
			else {
				View themedView = getLayoutInflater().inflate(R.layout.v5_layout_theme, parent, false);
				ViewGroup contentParent = (ViewGroup)themedView.findViewById(R.id.content_parent);
				if (showActionBar) {
					contentParent.addView(actionBar.getView());
				}
				contentParent.addView(contentView);

				parent.addView(themedView);
			}
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Until onCreate creates the action bar, titles go to the platform; after that they go
		// only to the action bar.
		if (actionBar != null) {
			actionBar.setTitle(title.toString());
		}
		else {
			super.setTitle(title);
		}
	}

	@Override
	public void onBackPressed() {
		closeScreen();
	}

	public void closeScreen() {
		finish();
	}

	protected final void launchActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// If no activity matches, the exception is swallowed and nothing is launched.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public final void onAction() {
		onBackPressed();
	}
}
