/*
 * Dialog content that lets the user pick a traffic alert threshold from four seek bar levels and
 * saves the choice to AppSettings on OK. createContent inflates the layout, binds the views,
 * selects the level matching the stored threshold and fills the label. onProgressChanged keeps the
 * label in step while the bar moves.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.AppSettings;
import com.drarino.max.R;

public class TrafficAlertSettingDialog extends ConfirmDialog implements SeekBar.OnSeekBarChangeListener {
    /**
     * Indexed by seek bar level; onOK stores thresholds[level], so levels must stay within 0..3.
     */
    private static final int[] thresholds = {0, 10, 20, 30};
    @InjectView(R.string.seek_bar_0147)
    protected DiscreteSeekBar mSeekBar;
    @InjectView(R.string.threshold_view_0165)
    private TextView mThresholdView;

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container) {
        View dialogMessageView = inflater.inflate(R.layout.v5_dialog_traffic_alert_setting, container, false);
        // Injection must come before setListener and the label update, since both fields are null
        // until then.
        ButterKnife.inject(this, dialogMessageView);
        this.mSeekBar.setListener(this);
        setTitle(getString(R.string.v5_dialog_traffic_alert_setting_title));
        int i;
        int alertThreshold = AppSettings.getInstance().getTrafficAlertThreshold();
        DiscreteSeekBar discreteSeekBar = this.mSeekBar;
        int i2 = 0;
        // first level whose threshold covers the stored value, else the last one
        while (true) {
            // A stored 15 skips 0 and 10 and picks level 2 (20). A stored 35 matches nothing and
            // falls to level 3. Any value at or below 0 gives level 0.
            if (i2 < thresholds.length) {
                if (alertThreshold <= thresholds[i2]) {
                    i = i2;
                    break;
                }
                i2++;
            } else {
                i = thresholds.length - 1;
                break;
            }
        }
        discreteSeekBar.setLevel(i);
        this.mThresholdView.setText(getString(R.string.v5_traffic_alert_threshold, this.mSeekBar.getValueForLevel(this.mSeekBar.getLevel())));
        return dialogMessageView;
    }

    @Override
    protected void onOK() {
        super.onOK();
        AppSettings.getInstance().setTrafficAlertThreshold(thresholds[this.mSeekBar.getLevel()]);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.mThresholdView.setText(getString(R.string.v5_traffic_alert_threshold, this.mSeekBar.getValueForLevel(this.mSeekBar.getLevel())));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
