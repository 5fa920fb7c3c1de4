/*
 * Shows a notice that the device is not supported, which only the OK button closes because outside
 * touches do not finish it. Each time the activity starts, it reports the device maker, model and
 * SDK level.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.opera.max.core.util.UiEventReporter;
import com.opera.max.ui.text.TextLinkMovement;
import com.drarino.max.R;

public final class VpnNotSupportedActivity extends ActivityLauncher {
	// Public methods

	public synchronized static void start(Context context) {
		ActivityLauncher.launch(context, VpnNotSupportedActivity.class);
	}

	// Overrides

	@Override
	final protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setFinishOnTouchOutside(false);
		setContentView(R.layout.v2_vpn_not_supported_activity);

		TextView contentView = (TextView) findViewById(R.id.message);
		// Lets links inside the message text respond to taps.
		contentView.setMovementMethod(TextLinkMovement.getInstance());

		Button okayButton = (Button) findViewById(R.id.okay);
		okayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Runs on every start, so returning to the activity reports again.
		UiEventReporter.reportDeviceNotSupported(Build.MANUFACTURER, Build.MODEL,
				String.valueOf(Build.VERSION.SDK_INT));
	}
}
