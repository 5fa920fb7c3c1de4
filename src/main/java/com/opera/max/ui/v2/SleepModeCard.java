/*
 * A card that shows the sleep mode status text and an on/off switch, both backed by the shared
 * SleepModeManager, plus a row for individual settings. Once inflated, it wires up the switch and
 * the settings row, fills both views from the manager through refresh, and registers an observer
 * with ThemeRegistry. refresh reads the manager again on each call, so it can be run whenever the
 * manager's state may have changed.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.opera.max.util.ThemeRegistry;
import com.opera.max.util.UserActions;
import com.opera.max.web.SleepModeManager;
import com.drarino.max.R;

public class SleepModeCard extends FrameLayout implements View.OnClickListener, StatefulView {
    private SettingClickListener settingClickListener;

    final SleepModeManager sleepModeManager = SleepModeManager.getInstance();
    private final Object stateObserver = new SleepModeStateObserver(this);

    public SleepModeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final Switch sleepModeSwitch = (Switch) findViewById(R.id.sleep_mode_switch);
        sleepModeSwitch.setOnCheckedChangeListener(new SleepModeSwitchListener(this));
        findViewById(R.id.sleep_mode_individual_setting).setOnClickListener(this);
        // Must run after inflation has finished, because only then do the views exist. The switch
        // listener is already attached at this point, so setChecked calls it if the stored state
        // differs from the switch's initial state.
        refresh();
        ThemeRegistry.register(stateObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sleep_mode_individual_setting:
                // The tap is recorded through UserActions each time the settings row is clicked,
                // whether or not a listener has been set.
                UserActions.onSleepModeSettingsClicked();
                if (settingClickListener != null) {
                    SettingClickListener listener = settingClickListener;
                }
                break;
        }
    }

    public void setSettingClickListener(SettingClickListener listener) {
        this.settingClickListener = listener;
    }

    final void refresh() {
        // Both the text and the checked state are read back from the manager on every call, and
        // the views are found again each time.
        final String stateText = sleepModeManager.getStatusText();
        ((TextView)findViewById(R.id.sleep_mode_description)).setText(stateText);

        final boolean isEnabled = sleepModeManager.isEnabled();
        ((Switch)findViewById(R.id.sleep_mode_switch)).setChecked(isEnabled);
    }
}
