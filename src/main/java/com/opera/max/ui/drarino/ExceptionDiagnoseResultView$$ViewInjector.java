/*
 * Binds the six view fields of ExceptionDiagnoseResultView to views found by id in the given
 * source, and sets them back to null on reset. Fields are written by name through
 * InjectUtils.setMember, so each string must match a field declared on the target's class, and the
 * debug flag is passed through unchanged.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.R;

public class ExceptionDiagnoseResultView$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, ExceptionDiagnoseResultView target, Object source, boolean debug)
	{
		View view;
		// Each field is set only when the finder returns a view; the third argument names the
		// field the view is meant for.
		view = finder.findRequiredView(source, R.id.diagnose_status_cpu, "field 'mCpuResultTextView'");
		if (view != null)
		{
			InjectUtils.setMember(target, target.getClass(), "mCpuResultTextView", view, debug);
		}
		view = finder.findRequiredView(source, R.id.diagnose_status_memory, "field 'mMemResultTextView'");
		if (view != null)
		{
			InjectUtils.setMember(target, target.getClass(), "mMemResultTextView", view, debug);
		}
		view = finder.findRequiredView(source, R.id.diagnose_suggest, "field 'mDiagnoseSuggestionTextView'");
		if (view != null)
		{
			InjectUtils.setMember(target, target.getClass(), "mDiagnoseSuggestionTextView", view, debug);
		}
		view = finder.findRequiredView(source, R.id.diagnose_cpu_container, "field 'mDiagnoseCpuContainer'");
		if (view != null)
		{
			InjectUtils.setMember(target, target.getClass(), "mDiagnoseCpuContainer", view, debug);
		}
		view = finder.findRequiredView(source, R.id.frame_cpu, "field 'mFrameCpu'");
		if (view != null)
		{
			InjectUtils.setMember(target, target.getClass(), "mFrameCpu", view, debug);
		}
		view = finder.findRequiredView(source, R.id.frame_mem, "field 'mFrameMem'");
		if (view != null)
		{
			InjectUtils.setMember(target, target.getClass(), "mFrameMem", view, debug);
		}
	}

	/**
	 * Nulls the same six fields, by the same names, so the target no longer holds the views.
	 */
	public static void reset(ExceptionDiagnoseResultView target, boolean debug)
	{
		InjectUtils.setMember(target, target.getClass(), "mCpuResultTextView", null, debug);
		InjectUtils.setMember(target, target.getClass(), "mMemResultTextView", null, debug);
		InjectUtils.setMember(target, target.getClass(), "mDiagnoseSuggestionTextView", null, debug);
		InjectUtils.setMember(target, target.getClass(), "mDiagnoseCpuContainer", null, debug);
		InjectUtils.setMember(target, target.getClass(), "mFrameCpu", null, debug);
		InjectUtils.setMember(target, target.getClass(), "mFrameMem", null, debug);
	}
}
