/*
 * Free Wi-Fi screen that shows a start fragment or a main fragment in a container built in code,
 * with a switch and status title in the action bar. updateFragment picks the fragment by whether
 * WifiController reports Wi-Fi available, and it runs on resume and on each enabled or disabled
 * state event. The switch and title are found in onPostCreate, so updateToggle and both listeners
 * depend on that having run. The controller is acquired in onCreate and released in onDestroy, and
 * the soft input mode saved in onCreate is restored in onDestroy.
 */
package com.opera.max.ui.v5;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.KeyboardUtil;
import com.opera.max.core.util.SoftInputMode;
import com.opera.max.wifi.WifiController;
import com.opera.max.wifi.WifiStateListener;

public class FreeWifiActivity extends BaseActivity {

	TextView statusText;

	CheckBox wifiSwitch;

	private final FreeWifiStartFragment startFragment = new FreeWifiStartFragment();

	private final FreeWifiMainFragment mainFragment = new FreeWifiMainFragment();

	private Fragment currentFragment;

	private SoftInputMode softInputMode = SoftInputMode.ADJUST_RESIZE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Container id for the fragments
		root.setId(1);
		setContentView(root);
		// Saved before the activity's own mode is applied, so onDestroy can restore it.
		softInputMode = KeyboardUtil.getSoftInputMode();
		KeyboardUtil.applySoftInputMode(getWindow());
		WifiController.getInstance().acquire();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ActionBar actionBar = getCustomActionBar();
		actionBar.inflateMenu(R.layout.v5_custom_actionbar_switch_titleview_layout);
		statusText = (TextView) actionBar.findView(R.id.text_status);
		wifiSwitch = (CheckBox) actionBar.findView(R.id.wifi_switch);
		updateToggle();
	}

	private void updateToggle() {
		// Detached while syncing, so setChecked does not run the toggle listener and switch Wi-Fi.
		wifiSwitch.setOnCheckedChangeListener(null);
		WifiController.getInstance();
		boolean checked = WifiController.isWifiAvailable();
		wifiSwitch.setChecked(checked);
		Resources resources = getResources();
		int resId = checked ? R.string.v5_title_free_wifi : R.string.v5_title_remaining_time_off;
		statusText.setText(resources.getString(resId));
		wifiSwitch.setOnCheckedChangeListener(checkedListener);
	}

	private final CompoundButton.OnCheckedChangeListener checkedListener = new FreeWifiActivity$1(this);

	@Override
	protected void onResume() {
		super.onResume();
		updateFragment();
		WifiController.getInstance();
		// Registered only while resumed; onPause passes null instead.
		WifiController.addWifiStateListener(statusListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Resyncs the switch when the running activity is launched again.
		updateToggle();
	}

	@Override
	protected void onPause() {
		WifiController.getInstance();
		WifiController.addWifiStateListener((WifiStateListener) null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		KeyboardUtil.restoreSoftInputMode(getWindow(), softInputMode);
		WifiController.getInstance().release();
		super.onDestroy();
	}

	final void updateFragment() {
		WifiController.getInstance();
		if (!WifiController.isWifiAvailable()) {
			showFragment(startFragment);
		} else {
			showFragment(mainFragment);
		}
	}

	private void showFragment(Fragment fragment) {
		// The identity check keeps repeated resumes and state events from committing the fragment
		// that is already shown.
		if (currentFragment != fragment) {
			currentFragment = fragment;
			// Container id 1 must match the id set on the root in onCreate.
			getFragmentManager().beginTransaction().replace(1, fragment).commit();
		}
	}

	private final WifiStateListener statusListener = new FreeWifiActivity$2(this);
}
