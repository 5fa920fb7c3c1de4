/*
 * Progress listener that copies each progress value into the bar and a percent label, so 42
 * becomes "42%". At exactly 100 it detaches itself and schedules the result page 200 ms later.
 */
package com.opera.max.ui.v5;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.opera.max.ui.drarino.ProgressListener;

final class ExceptionDiagnoseActivity$3 implements ProgressListener {
	private final ExceptionDiagnoseActivity activity;
	private final ProgressBar progressBar;
	private final TextView percentText;

	ExceptionDiagnoseActivity$3(ExceptionDiagnoseActivity activity, ProgressBar progressBar, TextView percentText) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.percentText = percentText;
	}

	@Override
	public final void onProgress(int progress) {
		this.progressBar.setProgress(progress);
		this.percentText.setText(progress + "%");
		if (progress == 100) {
			// Detaching first stops later callbacks from scheduling the result task a second time.
			this.activity.diagnosingView.setListener(null);
			this.activity.handler.postDelayed(this.activity.showResultTask, 200L);
		}
	}
}
