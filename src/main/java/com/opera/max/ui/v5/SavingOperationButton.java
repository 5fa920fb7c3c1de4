/*
 * A button whose label shows whether turbo is enabled, read from SavingController each time
 * updateText runs. While attached to a window it registers its two listener objects with
 * AppManager and VpnStateManager, so preference and VPN changes re-run updateText. It unregisters
 * them on detach. In layout edit mode none of this runs.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceListener;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.VpnStateListener;
import com.opera.max.core.web.VpnStateManager;
import com.drarino.max.R;

public class SavingOperationButton extends Button {

	/**
	 * Each listener is created once per button, so the same instance is added on attach and
	 * removed on detach.
	 */
	private final PreferenceListener prefListener = new ButtonPreferenceListener(this);
	private final VpnStateListener vpnListener = new ButtonVpnStateListener(this);

	public SavingOperationButton(Context context) {
		super(context);
		init();
	}

	public SavingOperationButton(Context context, AttributeSet attry) {
		super(context, attry);
		init();
	}

	public SavingOperationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The view keeps no saved instance state; the label always comes from updateText.
		setSaveEnabled(false);
		if (isInEditMode())
			return;
		updateText();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (isInEditMode())
			return;

		AppManager.getInstance(getContext()).addListener(prefListener);
		VpnStateManager.getInstance().addListener(vpnListener);

		// Refreshes on attach because changes made while detached were not heard.
		updateText();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (isInEditMode())
			return;

		VpnStateManager.getInstance().removeListener(vpnListener);
		AppManager.getInstance(getContext()).removeListener(prefListener);
	}

	public final void updateText() {
		// Re-enables the button on every call before choosing the off or on label.
		setEnabled(true);
		if (SavingController.isTurboEnabled(getContext())) {
			setText(R.string.v5_btn_switch_off);
		} else {
			setText(R.string.v5_btn_switch_on);
		}
	}
}
