package com.opera.max.ui.v2;

import android.content.Context;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.opera.max.core.web.SavingController;
import com.opera.max.web.SavingsUi;

/**
 * The saving switch as a preference: it shows whether saving is on, and a change asks the
 * action listener (the host screen) to turn saving on or off. It reads the state again each time
 * it is shown.
 */
public class SavingsPreference extends SwitchPreference {
    private SavingsUi.SavingsActionListener actionListener;

    public SavingsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistent(false);
        setChecked(SavingController.isEnabled(context));
        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (actionListener != null) {
                    actionListener.onSavingsAction((Boolean) newValue);
                }
                return true;
            }
        });
    }

    public void setActionListener(SavingsUi.SavingsActionListener listener) {
        actionListener = listener;
    }

    public void onVisibilityEvent(PreferenceVisibility.VisibilityEvent event) {
        if (event == PreferenceVisibility.VisibilityEvent.SHOW) {
            setChecked(SavingController.isEnabled(getContext()));
        }
    }
}
