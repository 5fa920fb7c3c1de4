package com.opera.max.ui.drarino;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.opera.max.R;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.web.ConfirmResult;
import com.opera.max.core.web.ConnectionStateListener;
import com.opera.max.core.web.ThemeChangeEvent;
import com.opera.max.ui.v5.ActionBar;
import com.opera.max.ui.v5.Closeable2;
import com.opera.max.ui.v5.ThemedActionBarActivity;

public class BaseDrarinoActivity extends ThemedActionBarActivity implements
		ConnectionStateListener, Closeable2 {

	protected DrarinoActivityHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper must exist before the first restoreState call. On recreation it is restored
		// here and again in onRestoreInstanceState, so restoreState must tolerate running twice.
		helper = new DrarinoActivityHelper(this);
		helper.setTitle(getTitleText());
		if (savedInstanceState != null) {
			helper.restoreState(savedInstanceState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		helper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		helper.saveState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		helper.restoreState(savedInstanceState);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the "vpn_toast" toast so it does not outlive the activity.
        ToastUtils.getInstance().dismiss("vpn_toast");
    }

    @Override
    public final void onDone() {
        helper.complete();
    }

    /**
     * This returns whether should finish current
     * activity when the connection is lost.
     * @return False default.
     */
    protected boolean shouldFinishOnDisconnect() {
		return false;
	}

	/**
	 * Derived class should override this.
	 * @return The title text of current activity.
	 */
	protected String getTitleText() {
		return getString(R.string.base_drarino_activity_02ab);
	}

	/**
	 * The action bar, to which a screen adds its own views. Null before onCreate.
	 */
	public final ActionBar getCustomActionBar() {
		return getThemedActionBar();
	}

	/**
	 * Asks whether to block an app, which works through the app's VPN. The answer goes to
	 * onFirewallResult; an acceptance then starts the VPN approval step. Dismissing the dialog
	 * counts as declining.
	 */
	protected final void showFirewallConfirmDialog() {
		final boolean[] answered = new boolean[1];
		new AlertDialog.Builder(this)
				.setTitle(R.string.v2_block)
				.setMessage(R.string.v2_app_blocking_mobile_info)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answered[0] = true;
						onFirewallResult(ConfirmResult.ACCEPT);
						onDone();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!answered[0]) {
							answered[0] = true;
							onFirewallResult(ConfirmResult.DECLINE);
						}
					}
				})
				.show();
	}

	/**
	 * Told the answer of the dialog showFirewallConfirmDialog opened.
	 */
	public void onFirewallResult(ConfirmResult result) {
	}

	@Override
	public final void launchForResult(Intent intent) {
		// Every launch uses the fixed request code 14568, and onActivityResult forwards all
		// results to the helper.
		startActivityForResult(intent, 14568);
	}

    /**
     * Status updates are ignored here.
     */
    @Override
    public void onStatusUpdate(ThemeChangeEvent event) {
    }

    @Override
    public void onConnectionLost(ThemeChangeEvent event) {
        // The activity finishes only if a subclass opts in; by default it stays open.
        if (shouldFinishOnDisconnect()) {
            finish();
        }
    }
}
