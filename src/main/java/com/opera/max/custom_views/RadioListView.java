package com.opera.max.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

/**
 * Single-choice list of titles with optional icons; the chosen row shows an indicator. Rows are
 * inflated from the layout resource "radio_list_item", whose views have the ids
 * "radio_list_item_icon", "radio_list_item_title" and "radio_list_item_indicator"; they are looked
 * up by name.
 */
public class RadioListView extends ListView {
    int itemLayoutId;
    int iconId;
    int titleId;
    int indicatorId;
    /**
     * Position of the chosen row, or -1 for none.
     */
    int selectedIndex = -1;
    /**
     * Indicator of the row bound last.
     */
    ImageView currentIndicator;

    private final RadioListAdapter adapter = new RadioListAdapter(this, (byte) 0);
    // Qualified, since ListView inherits a nested type of the same simple name.
    private com.opera.max.custom_views.OnItemSelectedListener itemSelectedListener;

    public RadioListView(Context context) {
        super(context);
        init(context);
    }

    public RadioListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        String pkg = context.getPackageName();
        itemLayoutId = getResources().getIdentifier("radio_list_item", "layout", pkg);
        iconId = getResources().getIdentifier("radio_list_item_icon", "id", pkg);
        titleId = getResources().getIdentifier("radio_list_item_title", "id", pkg);
        indicatorId = getResources().getIdentifier("radio_list_item_indicator", "id", pkg);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(position);
                }
            }
        });
    }

    /**
     * @param icons one per title, or null for none
     * @param selectedIndex the row shown as chosen, or -1
     */
    public void setItems(List<Drawable> icons, List<String> titles, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        RadioListAdapter.setItems(adapter, icons, titles);
        if (selectedIndex >= 0) {
            setSelection(selectedIndex);
        }
    }

    public void setItemSelectedListener(
            com.opera.max.custom_views.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }
}
