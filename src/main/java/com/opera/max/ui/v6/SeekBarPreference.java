/*
 * Turns a discrete seek bar into an abstract Preference that keeps an int value persisted through
 * the preference API. A value set before the view exists is kept as pending and converted by the
 * seek bar when onBindView runs. Changes made by the user pass through the change listener, which
 * can veto them. When the thumb is released, the subclass receives the bar's level. When the
 * preference is not persistent, the value is kept in the saved instance state instead. Subclasses
 * supply the layout, the seek bar lookup, an optional style and the level callback.
 */
package com.opera.max.ui.v6;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.opera.max.util.DrawableUtil;

public abstract class SeekBarPreference extends Preference implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Last accepted progress. updateValue clamps it to zero or above and persists it whenever it
     * changes.
     */
    private int currentValue;
    /**
     * Raw value given to setValueOrDefer before a seek bar existed. It is non-null only in that
     * case, and onBindView converts it through the seek bar.
     */
    private Integer pendingValue;
    private DiscreteSeekBar seekBar;
    /**
     * True while the user drags the thumb. During a drag, onProgressChanged does not sync, and
     * syncing waits for the release.
     */
    private boolean tracking;

    public SeekBarPreference(Context context) {
        this(context, null);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getLayoutResId is a subclass method called from this constructor, so it runs before the
        // subclass constructor body and must not rely on subclass fields.
        setLayoutResource(getLayoutResId());
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        seekBar = findSeekBar(view);
        if (pendingValue != null) {
            // The pending value goes through the seek bar's conversion and replaces currentValue
            // directly, without calling updateValue.
            currentValue = seekBar.getProgress(pendingValue);
        }
        seekBar.setProgress(currentValue);
        seekBar.setEnabled(isEnabled());

        seekBar.setListener(this);
        seekBar.setTouchListener(this);

        DiscreteSeekBar.StyleProvider styleProvider = createStyleProvider();
        seekBar.setStyleProvider(styleProvider);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the persisted int is read with currentValue as its fallback. Otherwise
        // defaultValue must be a non-null Integer, or the cast and unboxing throw.
        int value = restorePersistedValue ? getPersistedInt(currentValue)
                : (Integer) defaultValue;
        setValue(value);
    }

    public void setValue(int value) {
        updateValue(value, true);
    }

    /**
     * Negative input becomes 0, and nothing is persisted or notified when the value is unchanged.
     * For example, -3 with currentValue 0 does nothing. updateSeekBar is false when the change
     * came from the bar itself, so no rebind is requested.
     */
    private void updateValue(int value, boolean updateSeekBar) {
        pendingValue = null;
        if (value < 0) {
            value = 0;
        }
        if (value != currentValue) {
            currentValue = value;
            persistInt(value);
            if (updateSeekBar) {
                notifyChanged();
            }
        }
    }

    public void setValueOrDefer(int value) {
        if (seekBar != null) {
            // When the bar is already bound, the value is converted right away and applied through
            // setValue, which persists it and requests a rebind.
            setValue(seekBar.getProgress(value));
        } else {
            pendingValue = value;
        }
    }

    void syncFromSeekBar(SeekBar sbar) {
        int newValue = sbar.getProgress();
        if (newValue != currentValue) {
            // A listener that returns false vetoes the change, and the bar is moved back to
            // currentValue.
            if (callChangeListener(newValue)) {
                updateValue(newValue, false);
            } else {
                sbar.setProgress(currentValue);
            }
        }
    }

    public void setSeekBarEnabled(boolean enabled) {
        if (seekBar != null) {
            // Does nothing before binding. onBindView applies the preference's own enabled state
            // instead.
            DrawableUtil.setViewEnabled(seekBar, enabled);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Outside a drag, any progress that differs from currentValue is synced, whether the user
        // or code caused the change.
        if (!tracking && seekBar.getProgress() != currentValue) {
            syncFromSeekBar(seekBar);
        }
        if (fromUser && !tracking) {
            syncFromSeekBar(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // Applies the final drag position, then reports the level read from the bound bar field
        // rather than from the parameter.
        if (seekBar.getProgress() != currentValue) {
            syncFromSeekBar(seekBar);
        }
        notifyHierarchyChanged();
        onLevelChanged(this.seekBar.getLevel());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference already keeps its value in storage, so only a non-persistent one
        // wraps currentValue in SavedState.
        if (isPersistent()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = currentValue;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class check: any other state object goes straight to super, which keeps
        // currentValue as it is.
        if (!state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        currentValue = myState.value;
        // Requests a rebind so the seek bar shows the restored value.
        notifyChanged();
    }

    protected DiscreteSeekBar.StyleProvider createStyleProvider() {
        return null;
    }

    protected abstract int getLayoutResId();

    protected abstract DiscreteSeekBar findSeekBar(View view);

    protected abstract void onLevelChanged(int progress);

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves every touch event to the seek bar's own handling.
        return false;
    }

    /**
     * Writes the superclass fields first and the value after them. The parcel constructor reads
     * them back in the same order.
     */
    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR
                = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        });

        int value;

        public SavedState(Parcel source) {
            super(source);
            value = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }

}
