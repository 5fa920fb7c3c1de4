/*
 * Runnable that switches the diagnose screen from the progress page to the result view and fills
 * that view with the result DiagnoseManager holds when the task runs.
 */
package com.opera.max.ui.v5;

import android.view.View;

import com.opera.max.R;
import com.opera.max.diagnose.DiagnoseManager;
import com.opera.max.ui.drarino.ExceptionDiagnoseResultView;

final class ExceptionDiagnoseActivity$1 implements Runnable {
	private final ExceptionDiagnoseActivity activity;

	ExceptionDiagnoseActivity$1(ExceptionDiagnoseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.findViewById(R.id.exception_diagnosing_page).setVisibility(View.GONE);
		ExceptionDiagnoseResultView resultView = (ExceptionDiagnoseResultView) this.activity
				.findViewById(R.id.diagnose_result);
		resultView.setVisibility(View.VISIBLE);
		// The result is read only now, 200 ms after progress reached 100.
		resultView.setResult(DiagnoseManager.getInstance().getResult());
	}
}
