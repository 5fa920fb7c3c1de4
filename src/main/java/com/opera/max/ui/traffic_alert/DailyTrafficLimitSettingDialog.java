/*
 * Lets the user set a daily traffic limit either as a percentage of the monthly plan, picked from
 * three seek bar steps, or as a typed value. createContent binds the views, wires touch, text and
 * seek bar listeners, labels each step with its percentage and, when a plan exists, its derived
 * amount, then loads the stored settings into the matching mode. The ratioSelected flag, set only
 * by updateMode, records the active mode and decides what onOK stores and whether onStart raises
 * the keyboard. OK saves mode, ratio and value and enables the limit; cancelling or touching
 * outside disables it when the stored value is not positive.
 */
package com.opera.max.ui.traffic_alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.CapsuleViewUtils;
import com.opera.max.core.util.FrameScheduler;
import com.opera.max.core.util.KeyboardUtil;
import com.opera.max.core.util.ScreenUtils;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.ui.DailyLimitSettings;
import com.opera.max.ui.LimitMode;
import com.opera.max.ui.app.CurrentActivity;
import com.opera.max.ui.v5.ConfirmDialog;
import com.opera.max.ui.v5.DialogActivity;
import com.opera.max.ui.v5.DialogResult;
import com.opera.max.ui.v5.DiscreteSeekBar;
import com.drarino.max.R;

public class DailyTrafficLimitSettingDialog extends ConfirmDialog {

    /**
     * Percentages offered by the seek bar, indexed by its level.
     */
    private final int[] limitSteps = {3, 5, 10};
    @InjectView(R.id.mgear_ratioContainer)
    private RelativeLayout mRatioContainer;
    @InjectView(R.id.mgear_ratioChecker)
    private ImageView mRatioChecker;
    @InjectView(R.id.mgear_inputChecker)
    private ImageView mInputChecker;
    @InjectView(R.id.mgear_limitSetting)
    EditText mLimitSetting;
    @InjectView(R.id.mgear_trafficWarningSeekbar)
    private DiscreteSeekBar mSeekbar;
    @InjectView(R.id.mgear_ratioTitle)
    private TextView mRatioTitle;
    @InjectView(R.id.mgear_ratioDisableTitle)
    private TextView mRatioDisableTitle;
    boolean ratioSelected;

    public static void show(Activity activity) {
        ScreenUtils.showDialogFragment(activity.getFragmentManager(), new DailyTrafficLimitSettingDialog(), "PROMPT_DIALOG");
    }

    @OnClick(R.id.mgear_ratioContainer)
    protected void onClickRatioContainer() {
        switchMode(true);
        KeyboardUtil.hideKeyboard(mLimitSetting);
    }

    @OnClick(R.id.mgear_inputContainer)
    protected void onClickInputContainer() {
        switchMode(false);
        mLimitSetting.requestFocus();
        KeyboardUtil.showKeyboard(mLimitSetting);
    }

    /**
     * Without a current activity the dialog is hosted by DialogActivity on the application
     * context.
     */
    public static void show() {
        Activity fActivity = CurrentActivity.get();
        if (fActivity != null) {
            show(fActivity);
        } else {
            DialogActivity.showDialog(BoostApplication.getAppContext(), DailyTrafficLimitSettingDialog.class);
        }
    }

    /**
     * Integer math truncates: a plan of 150 at level 0 gives 3 * 150 / 100 = 4.
     */
    private int ratioToMb(int todayUsed, int level) {
        return limitSteps[level] * todayUsed / 100;
    }

    /**
     * Only flips the visible mode and which control is usable; stored values are not reloaded, so
     * a seek bar touch keeps the level the user is choosing.
     */
    private void updateMode(boolean isRatio) {
        ratioSelected = isRatio;
        mRatioChecker.setVisibility(isRatio ? View.VISIBLE : View.INVISIBLE);
        mInputChecker.setVisibility(isRatio ? View.INVISIBLE : View.VISIBLE);
        CapsuleViewUtils.setTreeEnabled(mSeekbar, isRatio);
        mLimitSetting.setActivated(!isRatio);
    }

    private void loadLimits(boolean isRatio) {
        updateMode(isRatio);

        // first step that covers the stored ratio
        int level = -1;
        int ratioLimit = DailyLimitSettings.getInstance().getRatio();
        // For example, a stored ratio of 4 selects level 1 (5); a ratio above 10 matches no step
        // and leaves the seek bar where it is.
        for (int i = 0; i < limitSteps.length; i++) {
            if (ratioLimit <= limitSteps[i]) {
                level = i;
                break;
            }
        }
        if (level >= 0) {
            mSeekbar.setLevel(level);
        }

        int valueLimit = DailyLimitSettings.getInstance().getValueMb();
        // The stored value is written back only in value mode, with the cursor placed after the
        // last digit.
        if (valueLimit > 0 && !isRatio) {
            mLimitSetting.setText(String.valueOf(valueLimit));
            mLimitSetting.setSelection(mLimitSetting.getText().length());
        }

        // OK starts enabled in ratio mode, or in value mode when a positive value is stored; after
        // that the text watcher decides.
        mOkBtn.setEnabled(valueLimit > 0 || isRatio);
    }

    private void switchMode(boolean isRatio) {
        // Skipping an unchanged mode keeps repeated taps from reloading stored values over what
        // the user typed.
        if (ratioSelected != isRatio) {
            loadLimits(isRatio);
        }
    }

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.mgear_dailytraffic_limit_prompt, container, false);

        ButterKnife.inject(this, v);

        setTitle(getString(R.string.mgear_gear_dailylimit_title));
        setOkText(getString(R.string.dlg_ok));

        mLimitSetting.setHighlightColor(Color.rgb(240, 240, 240));
        mLimitSetting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switchMode(false);
                }
                // Returning false lets the EditText still handle the touch itself, so it gains
                // focus and places the cursor.
                return false;
            }
        });

        mLimitSetting.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mOkBtn.setEnabled(s != null && StringUtils.isNumber(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSeekbar.setListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                updateMode(true);
                KeyboardUtil.hideKeyboard(mLimitSetting);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        // The variable holds the monthly plan; ratio mode is allowed only when the plan is
        // positive, and otherwise the disabled title is shown instead.
        int todayUsed = TrafficPlanManager.getMonthlyPlan();
        boolean ratioMode = todayUsed > 0 && DailyLimitSettings.getInstance().getMode() == LimitMode.RATIO;
        boolean enableRatio = todayUsed > 0;

        mRatioTitle.setEnabled(enableRatio);
        mRatioDisableTitle.setVisibility(enableRatio ? View.INVISIBLE : View.VISIBLE);
        CapsuleViewUtils.setViewEnabled(mRatioContainer, enableRatio);

        todayUsed = TrafficPlanManager.getMonthlyPlan();
        for (int i = 0; i < limitSteps.length; i++) {
            if (enableRatio && todayUsed > 0) {
                // With a plan of 2000, step 1 reads "5%(100MB)"; without a plan only "5%" is
                // shown.
                mSeekbar.setOptionText(i, String.format("%d%%(%dMB)", limitSteps[i], ratioToMb(todayUsed, i)));
            } else {
                mSeekbar.setOptionText(i, String.format("%d%%", limitSteps[i]));
            }
        }

        loadLimits(ratioMode);

        mSeekbar.refreshSelection();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard is raised on a later frame, and the mode is checked again inside the task
        // because it may switch to ratio before the task runs.
        if (!ratioSelected) {
            FrameScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ratioSelected) {
                        mLimitSetting.requestFocus();
                        KeyboardUtil.showKeyboard(mLimitSetting);
                    }
                }
            }, DailyTrafficLimitSettingDialog.class.getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling by the same class-name tag keeps a pending keyboard request from running
        // after the dialog stops.
        FrameScheduler.cancel(DailyTrafficLimitSettingDialog.class.getSimpleName());
    }

    @Override
    protected final void releaseContent() {
        ButterKnife.reset(this);
    }

    /**
     * Disables the limit when the stored value is zero or less; a positive stored value leaves the
     * limit as it was.
     */
    private static void clearLimitIfUnset() {
        int activateLimitValue = DailyLimitSettings.getInstance().getValueMb();
        if (activateLimitValue <= 0) {
            DailyLimitSettings.getInstance().setEnabled(false);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        clearLimitIfUnset();
    }

    @Override
    protected void onOK() {
        super.onOK();

        DailyLimitSettings settings = DailyLimitSettings.getInstance();
        settings.setMode(ratioSelected ? LimitMode.RATIO : LimitMode.VALUE);
        if (ratioSelected) {
            // Ratio mode stores both the percentage and its amount derived from the current plan,
            // so level 2 with a plan of 1000 stores 10 and 100.
            settings.setRatio(limitSteps[mSeekbar.getLevel()]);
            settings.setValueMb(ratioToMb(TrafficPlanManager.getMonthlyPlan(), mSeekbar.getLevel()));
        } else {
            // The typed text is parsed as an integer and stored as the value.
            settings.setValueMb(Integer.valueOf(mLimitSetting.getText().toString()));
        }
        settings.setEnabled(true);

        ToastUtils.show(R.string.mgear_gear_dailytraffic_notification_set_toast, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only an outside touch is handled here; an explicit cancel already ran clearLimitIfUnset
        // in onCancel.
        if (result == DialogResult.OUTSIDE_TOUCHED) {
            clearLimitIfUnset();
        }
    }
}
