package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.opera.max.core.util.EventBus;

import java.util.Arrays;

/**
 * A Spinner of text entries drawn in the current theme's text colour. Entries come from
 * android:entries or setEntries, and picks are reported to an ItemSelectedListener as a plain
 * position. The colours are applied on attach and on every ThemeChangedEvent while attached.
 */
public class ThmSpinner extends Spinner {
    /** ThemeManager colour type of the entry text. */
    private static final int COLOR_TYPE = 0;

    private ItemSelectedListener itemSelectedListener;

    public ThmSpinner(Context context) {
        super(context);
    }

    public ThmSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adoptXmlEntries();
    }

    public ThmSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adoptXmlEntries();
    }

    /**
     * Entries given by android:entries arrive in a plain adapter; they are moved into a themed one.
     */
    private void adoptXmlEntries() {
        if (getAdapter() != null && !(getAdapter() instanceof ThemedAdapter)) {
            int count = getAdapter().getCount();
            CharSequence[] entries = new CharSequence[count];
            for (int i = 0; i < count; i++) {
                Object item = getAdapter().getItem(i);
                entries[i] = item == null ? "" : item.toString();
            }
            setEntries(entries);
        }
    }

    /**
     * Replaces the entries. A null array leaves the spinner empty.
     */
    public void setEntries(CharSequence[] entries) {
        ArrayAdapter<CharSequence> adapter = new ThemedAdapter(getContext(),
                entries == null ? new CharSequence[0] : entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /**
     * The listener hears every selection, including the one the spinner makes when it is first
     * laid out. Null removes it.
     */
    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
        if (listener == null) {
            setOnItemSelectedListener((AdapterView.OnItemSelectedListener) null);
            return;
        }
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The selected position, or -1 (INVALID_POSITION) when there is none.
     */
    public int getSelection() {
        return getSelectedItemPosition();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            EventBus.register(this);
            refreshEntryViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            EventBus.unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        refreshEntryViews();
    }

    private void refreshEntryViews() {
        if (getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
        }
    }

    ColorStateList getThemeTextColors() {
        if (isInEditMode()) {
            return null;
        }
        return ThemeManager.getInstance(getContext()).getColorStateList2(COLOR_TYPE);
    }

    /**
     * Colours each entry view with the theme's text colours as it is bound.
     */
    private final class ThemedAdapter extends ArrayAdapter<CharSequence> {
        ThemedAdapter(Context context, CharSequence[] entries) {
            super(context, android.R.layout.simple_spinner_item, Arrays.asList(entries));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return tint(super.getView(position, convertView, parent));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return tint(super.getDropDownView(position, convertView, parent));
        }

        private View tint(View view) {
            ColorStateList colors = getThemeTextColors();
            if (colors != null && view instanceof TextView) {
                ((TextView) view).setTextColor(colors);
            }
            return view;
        }
    }
}
