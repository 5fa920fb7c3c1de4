/*
 * Provides a preference that sets the image-quality level used on mobile data through a discrete
 * seek bar, and places a savings on/off button beside it. The stored level is shown as seek bar
 * progress one lower. When the user releases the thumb, the base class reports the bar's level,
 * which is raised by one, stored, reported to statistics and, for levels 3 to 5, explained in a
 * toast. The savings button enables or disables the bar, and it receives the VPN preparation
 * callback and list actions forwarded from the owner.
 */
package com.opera.max.ui.v6;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.QualityStatsEvent;
import com.opera.max.ui.v2.AppListListener;
import com.opera.max.ui.v2.AppSettings;
import com.opera.max.ui.v2.SavingsOnOffButton;
import com.opera.max.ui.v2.timeline.DataMode;
import com.opera.max.util.DrawableUtil;
import com.opera.max.web.VpnModule;
import com.drarino.max.R;

public class SavingRateSeekBarPreference extends SeekBarPreference implements AppListListener {
    private int level;
    private SavingsOnOffButton savingsButton;
    /**
     * Stored for the savings button. Because it is handed over only in onBindView,
     * setVpnPreparation has to be called before the view is bound for the current button to
     * receive it.
     */
    private VpnModule.VpnPreparationCallback vpnPreparation;

    public SavingRateSeekBarPreference(Context context) {
        this(context, null);
    }

    public SavingRateSeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SavingRateSeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The seek bar does not exist yet during construction, so setValueOrDefer keeps the
        // converted value as pending until onBindView.
        loadQuality();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        savingsButton = (SavingsOnOffButton) view.findViewById(R.id.switchWidget);
        // The button is fixed to mobile mode, which matches the mobile setting key this preference
        // stores.
        savingsButton.setDataMode(DataMode.Mobile);
        savingsButton.setOnSavingsButtonChangedListener(new SavingsOnOffButton.OnSavingsChangedListener() {
            @Override
            public void onSavingsChanged(boolean isEnabled) {
                // Toggling savings enables or disables the seek bar directly; the quality level is
                // left unchanged.
                setSeekBarEnabled(isEnabled);
                OupengStatsReporter.getInstance().report(new QualityStatsEvent(QualityStatsEvent.QualityAction.SAVING_TOGGLE, isEnabled));
            }
        });

        savingsButton.setVpnPreparation(vpnPreparation);
        // On every rebind the bar's enabled state is taken from the button's current checked
        // state.
        setSeekBarEnabled(savingsButton.isChecked());
    }

    private void loadQuality() {
        level = AppSettings.getInstance().getInt(AppSettings.SettingKey.IMAGE_QUALITY_ON_MOBILE);
        setValueOrDefer(levelToProgress(level));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_pref_saving_rate_bar;
    }

    @Override
    protected DiscreteSeekBar findSeekBar(View view) {
        return (DiscreteSeekBar) view.findViewById(R.id.dseekbar);
    }

    @Override
    public void onLevelChanged(int progress) {
        // Receives the seek bar's level on thumb release and stores it one higher. For example, 2
        // becomes level 3, which also triggers the basic-quality toast.
        level = progressToLevel(progress);
        applyQuality(level);
    }

    /**
     * Maps progress 0 to level 1; levelToProgress is the exact inverse.
     */
    private int progressToLevel(int progress) {
        return progress + 1;
    }

    private int levelToProgress(int level) {
        return level - 1;
    }

    @Override
    protected DiscreteSeekBar.StyleProvider createStyleProvider() {
        return new DiscreteSeekBar.StyleProvider() {
            @Override
            public Drawable getThumbDrawable(int progress) {
                return DrawableUtil.getDrawable(getContext().getResources(), R.drawable.v6_saving_thumb);
            }

            @Override
            public Drawable getProgressDrawable() {
                return DrawableUtil.getDrawable(getContext().getResources(), R.drawable.v6_saving_progress);
            }

            @Override
            public Drawable getScaleDrawable(int level, float progress) {
                // Scale marks below the current progress use one drawable, and marks at or above
                // it use the other.
                int drawableId = (level < progress) ? R.drawable.v6_saving_progress_below_scale : R.drawable.v6_saving_progress_above_scale;
                return DrawableUtil.getDrawable(getContext().getResources(), drawableId);
            }
        };
    }

    /**
     * Persists the level first, then shows the note, then reports the event. Any level outside 0
     * to 5 keeps the CLOSE default for statistics.
     */
    private void applyQuality(int lvl) {
        AppSettings.getInstance().setInt(AppSettings.SettingKey.IMAGE_QUALITY_ON_MOBILE, lvl);
        showQualityNote(lvl);

        QualityStatsEvent.QualityLevel level = QualityStatsEvent.QualityLevel.CLOSE;
        switch (lvl) {
            case 0:
                level = QualityStatsEvent.QualityLevel.CLOSE;
                break;
            case 1:
                level = QualityStatsEvent.QualityLevel.LOW;
                break;
            case 2:
                level = QualityStatsEvent.QualityLevel.NORMAL;
                break;
            case 3:
                level = QualityStatsEvent.QualityLevel.HIGH;
                break;
            case 4:
                level = QualityStatsEvent.QualityLevel.GREY;
                break;
            case 5:
                level = QualityStatsEvent.QualityLevel.NOPIC;
                break;
        }
        OupengStatsReporter.getInstance().report(new QualityStatsEvent(level));
    }

    private void showQualityNote(int lvl) {
        // Resource ids are positive, so -1 stays as the "no note" marker. Levels below 3 therefore
        // show no toast.
        int msgResId = -1;

        switch (lvl) {
            case 3:
                msgResId = R.string.v2_pref_basic_quality_savings_note;
                break;
            case 4:
                msgResId = R.string.v2_pref_grey_quality_savings_note;
                break;
            case 5:
                msgResId = R.string.v2_pref_nopic_quality_savings_note;
                break;
        }

        if (msgResId > 0) {
            Toast.makeText(getContext(), msgResId, Toast.LENGTH_SHORT).show();
        }
    }

    public void setVpnPreparation(VpnModule.VpnPreparationCallback vpnPreparation) {
        this.vpnPreparation = vpnPreparation;
    }

    public void onAction(AppListListener.ListAction action) {
        // Actions that arrive before the view is bound have no button to reach and are dropped.
        if (savingsButton != null) {
            savingsButton.onAction(action);
        }
    }
}
