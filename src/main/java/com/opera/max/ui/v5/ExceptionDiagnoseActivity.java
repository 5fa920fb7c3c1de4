/*
 * Screen where the user picks a kind of diagnosis, watches its progress and then sees its result.
 * Clicking one of the two diagnose buttons records the type and starts both DiagnoseManager and
 * the diagnosing animation. The animation's progress listener posts showResultTask through the
 * main-thread handler once progress reaches 100. On destroy, the chosen type (or None if no
 * diagnosis ran) is posted with system info on the event bus, and any pending result task is
 * dropped.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.EventBus;
import com.opera.max.diagnose.DiagnoseManager;
import com.opera.max.diagnose.DiagnoseType;
import com.opera.max.ui.drarino.ExceptionDiagnosingView;

import java.util.HashMap;

public class ExceptionDiagnoseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Package-visible so the progress listener can detach itself from it.
	 */
	ExceptionDiagnosingView diagnosingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v5_exception_diagnose_1);

		findViewById(R.id.diagnose_performance_button).setOnClickListener(this);
		findViewById(R.id.diagnose_memory_button).setOnClickListener(this);
		findViewById(R.id.no_diagnose_button).setOnClickListener(this);

		diagnosingView = (ExceptionDiagnosingView) findViewById(R.id.diagnosing_view);
	}

	@Override
	protected void onDestroy() {
		diagnosingView.stopAnimation();
		// Stays None when the user leaves through the no-diagnose button without choosing.
		final DiagnoseType type = diagnoseType;

		HashMap<String, String> params = new ExceptionDiagnoseActivity$2(this, type);

		EventBus.getInstance().post("EXCEPTION_DIAGNOSE", params);

		// Removes a result task still inside its 200 ms delay, so it cannot touch this activity's
		// views after destroy.
		handler.removeCallbacks(showResultTask);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.diagnose_performance_button) {
			diagnoseType = DiagnoseType.SlowPerformance;
			startDiagnosis(diagnoseType);
		} else if (id == R.id.diagnose_memory_button) {
			diagnoseType = DiagnoseType.LargeMemory;
			startDiagnosis(diagnoseType);
		} else if (id == R.id.no_diagnose_button) {
			finish();
		}

	}

	private void startDiagnosis(DiagnoseType type) {
		findViewById(R.id.diagnose_performance).setVisibility(View.GONE);
		findViewById(R.id.exception_diagnosing_page).setVisibility(View.VISIBLE);
		DiagnoseManager.getInstance().start(type);
		
		TextView percentText = (TextView) findViewById(R.id.diagnosing_progress_text);
		
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.diagnosing_progress_bar);
		diagnosingView.startAnimation();
		diagnosingView.setListener(new ExceptionDiagnoseActivity$3(this, progressBar, percentText));
	}

	// Swaps the progress page for the diagnosis result
	final Runnable showResultTask = new ExceptionDiagnoseActivity$1(this);
	/**
	 * Bound to the main looper so the result task runs on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	private DiagnoseType diagnoseType = DiagnoseType.None;
}
