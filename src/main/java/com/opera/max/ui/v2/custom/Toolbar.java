package com.opera.max.ui.v2.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.drarino.max.R;

/**
 * The v2 screens' toolbar; in drawer mode its navigation button shows the drawer icon.
 */
public class Toolbar extends android.support.v7.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerMode(boolean drawerMode) {
        setNavigationIcon(drawerMode ? getResources().getDrawable(R.drawable.ic_navdrawer_connected_24x24) : null);
    }
}
