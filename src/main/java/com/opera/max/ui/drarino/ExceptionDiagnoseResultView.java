/*
 * Shows a diagnosis outcome: a memory row, a CPU row shown only for slow-performance results, and
 * a suggestion text. onFinishInflate loads the ok and problem strings, binds the view fields and
 * sizes both icons; setResult reads those fields, so it must be called only after inflation has
 * finished.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.diagnose.DiagnoseResult;
import com.opera.max.diagnose.DiagnoseType;
import com.opera.max.ui.v5.theme.ThmBgLinearlayout;
import com.drarino.max.R;

public class ExceptionDiagnoseResultView extends ThmBgLinearlayout {

    @InjectView(R.id.diagnose_status_cpu)
    private TextView mCpuResultTextView;
    @InjectView(R.id.diagnose_status_memory)
    private TextView mMemResultTextView;
    @InjectView(R.id.diagnose_suggest)
    private TextView mDiagnoseSuggestionTextView;
    @InjectView(R.id.diagnose_cpu_container)
    private LinearLayout mDiagnoseCpuContainer;
    @InjectView(R.id.frame_cpu)
    private ViewGroup mFrameCpu;
    @InjectView(R.id.frame_mem)
    private ViewGroup mFrameMem;

    /**
     * Shared by both rows; each row picks one of the pair by its normal flag.
     */
    private String okText;
    private String problemText;

    private Drawable okIcon;
    private Drawable problemIcon;

    public ExceptionDiagnoseResultView(Context context) {
        super(context);
    }

    public ExceptionDiagnoseResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExceptionDiagnoseResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setResult(DiagnoseResult result) {
        // Other diagnosis types leave both rows as they were; only the suggestion is updated.
        if (result.type == DiagnoseType.LargeMemory) {
            mDiagnoseCpuContainer.setVisibility(View.GONE);
            setMemResult(result.memoryNormal);
        } else if (result.type == DiagnoseType.SlowPerformance) {
            mDiagnoseCpuContainer.setVisibility(View.VISIBLE);
            setCpuResult(result.cpuNormal);
            setMemResult(result.memoryNormal);
        }
        setSuggestion(result.suggestion);
    }

    private void setSuggestion(String suggestion) {
        mDiagnoseSuggestionTextView.setText(suggestion);
    }

    private void setMemResult(boolean isNormal) {
        // A problem sets both the text and its frame selected, and a normal result clears it,
        // besides swapping text and icon.
        mMemResultTextView.setText(isNormal ? okText : problemText);
        mMemResultTextView.setSelected(!isNormal);
        Drawable drawable = isNormal ? okIcon : problemIcon;
        // setCompoundDrawables draws with the drawable's own bounds, which onFinishInflate set;
        // the icon goes on the left.
        mMemResultTextView.setCompoundDrawables(drawable, null, null, null);
        mFrameMem.setSelected(!isNormal);
    }

    private void setCpuResult(boolean isNormal) {
        mCpuResultTextView.setText(isNormal ? okText : problemText);
        mCpuResultTextView.setSelected(!isNormal);
        Drawable drawable = isNormal ? okIcon : problemIcon;
        mCpuResultTextView.setCompoundDrawables(drawable, null, null, null);
        mFrameCpu.setSelected(!isNormal);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        okText = getResources().getString(R.string.diagnose_result_ok);
        problemText = getResources().getString(R.string.diagnose_result_problem);

        // Fields must be bound before the next line reads the CPU text size.
        ButterKnife.inject(this);

        int size = (int) mCpuResultTextView.getTextSize();

        okIcon = getResources().getDrawable(R.drawable.icon_diagnose_ok);
        // Each icon is a square whose side is the CPU text size in pixels, truncated to int; e.g.
        // 42.5 gives 42.
        okIcon.setBounds(0, 0, size, size);

        problemIcon = getResources().getDrawable(R.drawable.icon_diagnose_problem);
        problemIcon.setBounds(0, 0, size, size);
    }
}
