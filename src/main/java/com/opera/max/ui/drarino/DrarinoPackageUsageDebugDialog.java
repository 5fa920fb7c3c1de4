/*
 * newInstance stores a slot id and three prefilled strings. createContent inflates the layout,
 * binds and fills the input boxes, and wires OK and cancel to the $2 and $3 listeners. onStart
 * sets the window width from ScreenUtils and posts the focus runnable on the main thread.
 * onDestroyView drops anything still queued, and releaseContent resets the bindings.
 */
package com.opera.max.ui.drarino;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.ScreenUtils;
import com.opera.max.ui.v5.ConfirmDialog;

/**
 * Debug dialog that edits a slot's total, used and remaining usage. Input is converted and stored
 * by DrarinoPackageUsageDebugDialog$2.
 */
public class DrarinoPackageUsageDebugDialog extends ConfirmDialog {

    int slotId;
    private String totalUsage;
    private String usedUsage;
    private String leftUsage;

    View contentView;

    @InjectView(R.id.package_total_usage)
    EditText mTotalUsageInputBox;

    @InjectView(R.id.package_used_usage)
    EditText mUsedUsageInputBox;

    @InjectView(R.id.package_left_usage)
    EditText mLeftUsageInputBox;

    /**
     * Main-thread handler for the focus runnable. Its queue is cleared in onDestroyView so a
     * pending post does not touch a destroyed view.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DrarinoPackageUsageDebugDialog newInstance(int sltoId, String totalUsage, String usedUsage, String leftUsage) {
        DrarinoPackageUsageDebugDialog  dialog = new DrarinoPackageUsageDebugDialog();
        dialog.slotId = sltoId;
        dialog.totalUsage = totalUsage;
        dialog.usedUsage = usedUsage;
        dialog.leftUsage = leftUsage;
        return  dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getDialogWidth();
        params.height = -2;
        params.gravity = 17;
        window.setAttributes(params);
        // Posting defers focus and the keyboard until after onStart returns.
        this.mainHandler.post(new DrarinoPackageUsageDebugDialog$1(this));
    }

    @Override
    public void onDestroyView() {
        this.mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected final View createContent(LayoutInflater layoutInflater, ViewGroup viewGrop) {
        contentView = layoutInflater.inflate(R.layout.drarino_package_usage_debug_dialog, viewGrop, false);
        // Injection must follow inflation and come before the setText calls, which use the bound
        // boxes.
        ButterKnife.inject(this, this.contentView);
        this.mTotalUsageInputBox.setText(this.totalUsage);
        // The total text is selected so typing replaces it.
        this.mTotalUsageInputBox.selectAll();

        this.mUsedUsageInputBox.setText(this.usedUsage);
        this.mLeftUsageInputBox.setText(this.leftUsage);

        this.mOkBtn.setOnClickListener(new DrarinoPackageUsageDebugDialog$2(this));
        this.mCancelBtn.setOnClickListener(new DrarinoPackageUsageDebugDialog$3(this));
        return this.contentView;
    }

    @Override
    public final void releaseContent() {
        ButterKnife.reset(this);
    }
}
