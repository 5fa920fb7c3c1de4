/*
 * Activity that asks for approval after functions have stopped, with the stopped functions given
 * as a bit mask. Launched without UI, it calls onDone right away. With UI, it shows a dialog
 * naming the stopped functions: OK calls onDone, and Cancel finishes the activity and turns on VPN
 * direct mode. onStatusUpdate sets direct mode from the answer when browsing is involved, and
 * onConnectionLost reports whether the answer was ACCEPT.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.util.ApprovalDecision;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.ThemeChangeEvent;
import com.opera.max.ui.drarino.BaseDrarinoActivity;
import com.opera.max.ui.v5.ActivityFlag;
import com.drarino.max.R;

public class VpnApprovalActivity extends BaseDrarinoActivity {
	/**
	 * Whether the dialog layout is shown; read from the show_ui extra.
	 */
	private boolean m_showUi;
	/**
	 * Bit mask of stopped functions, defaulting to 1 when the extra is absent.
	 */
	private int m_stoppedFunctionType;

    /**
     * Starts the activity only while SavingController is enabled and returns false otherwise. Every
     * launch asks for no UI, no theme background and no action bar.
     */
    private static boolean launchApproval(Context context, int stoppedFunctionType) {
        Intent intent;

		if (SavingController.isEnabled(context)) {
			intent = new Intent(context, VpnApprovalActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_stopped_function_type", stoppedFunctionType);
			intent.putExtra("show_ui", false);
			intent.putExtra(ActivityFlag.SHOW_THEME_BACKGROUND.name(), false);
			intent.putExtra(ActivityFlag.SHOW_ACTION_BAR.name(), false);
			context.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks for approval for browsing only (type 1), without UI.
	 */
	public static boolean requestApproval(Context context) {
		return launchApproval(context, 1);
	}

    /**
     * Same as requestApproval but with a mask given by the caller; returns false when
     * SavingController is disabled.
     */
    public static boolean requestApprovalForType(Context context, int stoppedFunctionType) {
        return launchApproval(context, stoppedFunctionType);
    }

    /**
     * An intent that opens the approval with its dialog, for browsing (type 1), whether or not the
     * switch is on; for a notification or a screen that asks the user first.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, VpnApprovalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_stopped_function_type", 1);
        intent.putExtra("show_ui", true);
        intent.putExtra(ActivityFlag.SHOW_THEME_BACKGROUND.name(), false);
        intent.putExtra(ActivityFlag.SHOW_ACTION_BAR.name(), false);
        return intent;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
        m_stoppedFunctionType = extras.getInt("extra_stopped_function_type", 1);
        extras.remove("extra_stopped_function_type");

        // show_ui defaults to false, so an intent without it takes the path without UI.
        m_showUi = extras.getBoolean("show_ui", false);
		extras.remove("show_ui");

		if (m_showUi) {
			this.setFinishOnTouchOutside(true);
			this.setContentView(R.layout.vpn_service_permission_activity);

            // Bit 1: browsing, bit 2: video
            StringBuilder sb = new StringBuilder();
            // For example, type 3 joins the browsing and video strings with a slash, while type 0
            // leaves the text empty.
            if ((m_stoppedFunctionType & 1) > 0) {
                String optimizedString = getString(R.string.v2_vpn_permission_browsing);
                sb.append(optimizedString);
            }

            if ((m_stoppedFunctionType & 2) > 0) {
                if (sb.length() > 0) {
                    sb.append("/");
                }
                String optimizedString = getString(R.string.v2_vpn_permission_video);
                sb.append(optimizedString);
            }

            // The joined names fill both the title template and the body text template.
            String title = getString(R.string.v2_vpn_permission_title, sb.toString());
			((TextView) findViewById(R.id.vpn_title)).setText(title);

            String optimizedTitle = getString(R.string.v2_vpn_permission_optimize, sb.toString());
            ((TextView) findViewById(R.id.vpn_body_text)).setText(optimizedTitle);

			Button ok = (Button) findViewById(R.id.vpn_ok_button);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDone();
				}
			});

			Button cancel = (Button) findViewById(R.id.vpn_cancel_button);
			cancel.setVisibility(View.VISIBLE);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					// Cancelling stores direct mode as true in the app preferences.
					AppManager env = AppManager
							.getInstance(VpnApprovalActivity.this);
					env.setBoolean(PreferenceKey.VPN_DIRECT_MODE, true);
				}
			});
		} else {
			onDone();
		}
	}

	@Override
	public void onBackPressed() {
		// Back moves the whole task to the background instead of finishing this activity.
		moveTaskToBack(true);
	}

	@Override
	protected final boolean shouldFinishOnDisconnect() {
        return true;
	}

	@Override
	public final void onStatusUpdate(ThemeChangeEvent popUp) {
        // Applies only when the browsing bit is set: direct mode is turned off on ACCEPT and on
        // for any other event.
        if ((m_stoppedFunctionType & 1) != 0) {
            AppManager env = AppManager.getInstance(VpnApprovalActivity.this);
            env.setBoolean(PreferenceKey.VPN_DIRECT_MODE, popUp != ThemeChangeEvent.ACCEPT );
        }
	}

	@Override
	public final void onConnectionLost(ThemeChangeEvent popUp) {
		super.onConnectionLost(popUp);
		ApprovalDecision decision;
		// Any event other than ACCEPT counts as denied, and the result is reported with the value
		// 2.
		if (popUp == ThemeChangeEvent.ACCEPT) {
			decision = ApprovalDecision.ALLOWED;
		} else {
			decision = ApprovalDecision.DENIED;
		}
		UiEventReporter.reportVpnApprovalResult(decision, 2);
	}
}
