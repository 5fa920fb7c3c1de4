package com.opera.max.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A drop-down menu inflated from a layout: each child with an id is an item (checkable ones show
 * the choice). It opens below the anchor view it is attached to; picking an item tells the
 * listener and closes it.
 */
public class SmartMenu extends LinearLayout {

    public interface ItemSelectedListener {
        void onSmartItemSelected(int itemId);

        void onPrepareSmartMenu();
    }

    private ItemSelectedListener listener;
    private PopupWindow popup;

    public SmartMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final View item = getChildAt(i);
            if (item.getId() != View.NO_ID) {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onSmartItemSelected(v.getId());
                        }
                        setChecked(v.getId(), true);
                    }
                });
            }
        }
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Clicks on the anchor open the menu below it. */
    public void attachToAnchorView(final View anchor) {
        anchor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(anchor);
            }
        });
    }

    private void show(View anchor) {
        if (listener != null) {
            listener.onPrepareSmartMenu();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        popup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    private void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /** Checks (or unchecks) the item; checking one unchecks the others. */
    public void setChecked(int itemId, boolean checked) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (item instanceof Checkable) {
                if (item.getId() == itemId) {
                    ((Checkable) item).setChecked(checked);
                } else if (checked) {
                    ((Checkable) item).setChecked(false);
                }
            }
        }
    }

    public void removeItem(int itemId) {
        View item = findViewById(itemId);
        if (item != null) {
            removeView(item);
        }
    }
}
