/*
 * Turns the items list of a MenuPopupWindow into single-line text rows. getCount, getItem and
 * getItemId all read window.items at the moment they are called, so the rows follow that list as
 * it is when the list view asks. getView reuses a recycled TextView row or builds one with
 * createRow, sets the title, and puts the item's icon on the left only when the window is an
 * ImageMenu.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.opera.max.ui.v5.theme.ThmTextView;

/**
 * Rows of a MenuPopupWindow, one per MenuItem2: the title, with the icon on its left in an
 * ImageMenu. The subtitle is not shown.
 */
final class MenuAdapter extends BaseAdapter {
    private static final int ROW_HEIGHT_DP = 48;
    private static final int PADDING_DP = 16;

    private final MenuPopupWindow window;

    MenuAdapter(MenuPopupWindow window) {
        this.window = window;
    }

    @Override
    public int getCount() {
        return window.items.size();
    }

    @Override
    public MenuItem2 getItem(int position) {
        return window.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's own id field, not its position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : createRow(parent.getContext());
        MenuItem2 item = getItem(position);
        row.setText(item.title);
        if (window.menuType == MenuType.ImageMenu && item.icon != null) {
            // The icon is drawn at its own size; the bounds are set on a copy so the caller's
            // drawable keeps its own.
            android.graphics.drawable.Drawable icon = item.icon.getConstantState() != null
                    ? item.icon.getConstantState().newDrawable(row.getResources()) : item.icon;
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            row.setCompoundDrawables(icon, null, null, null);
        } else {
            // Clears any icon a recycled row still carries from an ImageMenu item bound to it
            // earlier.
            row.setCompoundDrawables(null, null, null, null);
        }
        return row;
    }

    private TextView createRow(Context context) {
        int padding = dp(context, PADDING_DP);
        TextView row = new ThmTextView(context);
        row.setMinHeight(dp(context, ROW_HEIGHT_DP));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);
        // Half the side padding separates the icon from the title, so 16 dp of padding gives an 8
        // dp gap.
        row.setCompoundDrawablePadding(padding / 2);
        row.setSingleLine(true);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return row;
    }

    /**
     * Converts dp to pixels and truncates. At density 2.0, the 16 dp padding becomes 32 px and the
     * 48 dp minimum height becomes 96 px.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
