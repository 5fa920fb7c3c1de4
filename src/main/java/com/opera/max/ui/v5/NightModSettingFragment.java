/*
 * Night mode settings screen. A main toggle follows SleepModeManager's enabled state, and a
 * schedule toggle and a time row appear only while night mode is on. refresh() rebuilds all three
 * from SleepModeManager. It runs when the view is created and whenever AppSettings notifies this
 * observer. Turning the main toggle on while a VPN permission is still needed makes the host
 * activity ask for it. The answer comes back through onVpnStateChanged, which either enables night
 * mode or unchecks the toggle. A VPN state listener keeps the main toggle's subtitle in step with
 * whether that permission is needed.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.state.StateRefresher;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.web.ConfirmResult;
import com.opera.max.web.SleepModeManager;
import com.opera.max.core.web.VpnStateListener;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.core.web.VpnUtils;
import com.opera.max.ui.v2.BaseFragment;
import com.drarino.max.R;

import java.util.Observable;
import java.util.Observer;

public class NightModSettingFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Observer {
    private final VpnStateManager vpnState = VpnStateManager.getInstance();
    private final SleepModeManager sleepManager = SleepModeManager.getInstance();
    private ToggleBox vpnSwitch;
    private ToggleBox sleepSwitch;
    private ClickableBox timeBox;
    /**
     * Registered in onCreateContentView and removed in onDestroyContentView, so it only runs while
     * the toggles exist.
     */
    private final VpnStateListener vpnListener = new VpnStateListener() {
        @Override
        public final void onChanged() {
            updateSubTitle();
        }
    };

    @Override
    protected final void onCreateFragment(Bundle bundle) {
        super.onCreateFragment(bundle);
        // Paired with deleteObserver in onDestroy, covering the whole fragment lifetime rather
        // than just the view's.
        AppSettings.getInstance().addObserver(this);
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.v5_fragment_night_mode_settings, container, false);
        vpnSwitch = (ToggleBox) contentView.findViewById(R.id.vpn_toggle);
        this.sleepSwitch = (ToggleBox) contentView.findViewById(R.id.vpn_sleep_toggle);
        this.timeBox = (ClickableBox) contentView.findViewById(R.id.vpn_sleep_time_setting);
        // Both calls run before the switch listeners are attached, so setting the initial states
        // cannot trigger onCheckedChanged.
        updateSubTitle();
        refresh();
        this.vpnSwitch.setOnSwitchListener(this);
        this.sleepSwitch.setOnSwitchListener(this);
        this.timeBox.setOnClickListener(this);
        this.vpnState.addListener(this.vpnListener);
        return contentView;
    }

    final void updateSubTitle() {
        // A null subtitle is passed when no permission is needed, which removes any hint shown
        // earlier.
        String subTitle = VpnUtils.needsVpnPermission(BoostApplication.getAppContext()) ? BoostApplication.getAppContext().getResources().getString(R.string.v5_init_night_mode_sub_title) : null;
        this.vpnSwitch.setSubTitle(subTitle);
    }

    @Override
    protected final void onDestroyContentView() {
        this.vpnState.removeListener(this.vpnListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSettings.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        refresh();
    }

    private void refresh() {
        boolean checked = this.sleepManager.isEnabled();
        // Detaching the listener stops setChecked from re-entering onCheckedChanged and calling
        // setNightMode again.
        this.vpnSwitch.setOnSwitchListener(null);
        this.vpnSwitch.setChecked(checked);
        this.vpnSwitch.setOnSwitchListener(this);
        this.sleepSwitch.setChecked(SleepModeManager.getInstance().isScheduleEnabled());
        // 0 is View.VISIBLE and 8 is View.GONE, so the schedule controls take no space while night
        // mode is off.
        this.sleepSwitch.setVisibility(checked ? 0 : 8);
        this.timeBox.setVisibility(checked ? 0 : 8);
        this.timeBox.setDetail(this.sleepManager.getScheduleSummary());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The callback comes from the CompoundButton inside a ToggleBox, so the parent's id tells
        // which toggle changed.
        ToggleBox parent = (ToggleBox) buttonView.getParent();
        if (parent.getId() == R.id.vpn_toggle) {
            // Usage is tracked only when the new state differs from the stored one.
            if (this.sleepManager.isEnabled() != isChecked) {
                UsageTracker.trackNightModeSwitch(isChecked);
            }
            // Here the toggle already shows checked while the permission request is pending, and
            // night mode is only enabled once the result is ACCEPT.
            if (isChecked && VpnUtils.needsVpnPermission(BoostApplication.getAppContext())) {
                ((QueryHost) getActivity()).requestVpnPermission();
            } else {
                setNightMode(isChecked);
            }
        } else if (parent.getId() == R.id.vpn_sleep_toggle) {
            SleepModeManager.getInstance().setScheduleEnabled(isChecked);
        }
    }

    private void setNightMode(boolean isEnable) {
        this.sleepManager.setEnabled(isEnable);
        refresh();
        // After the stored state changes, StateRefresher is asked to refresh.
        StateRefresher.getInstance().refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vpn_sleep_time_setting) {
            // TimePickerDialog is shown through this fragment's FragmentManager.
            DisplayUtil.showDialog(getFragmentManager(), new TimePickerDialog());
        }
    }

    /**
     * The host activity calls this with the permission result; in both cases the subtitle is
     * recomputed because the need for permission may have changed.
     */
    public final void onVpnStateChanged(ConfirmResult confirmResult) {
        if (confirmResult == ConfirmResult.ACCEPT) {
            setNightMode(true);
        } else {
            this.vpnSwitch.setChecked(false);
        }
        updateSubTitle();
    }
}
