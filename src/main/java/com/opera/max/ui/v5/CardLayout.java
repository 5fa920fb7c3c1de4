/*
 * Themed linear layout that, after inflation, inserts a shared header view as its first child. The
 * header title and height come from the CardLayout XML attributes, and setOnHeadClickListener
 * hands clicks on that header to a caller.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.ui.v5.theme.ThmBgLinearlayout;
import com.drarino.max.R;

public class CardLayout extends ThmBgLinearlayout {
    private int headerHeight;
    private String title;
    private View headerView;

    public CardLayout(Context context) {
        this(context, null);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // -1 means the height was not set, so the header keeps its own layout height.
        this.headerHeight = -1;
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CardLayout);
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = array.getIndex(i);
            // Cases are indices into the CardLayout styleable: 0 holds the title, 1 the header
            // height.
            switch (attr) {
            case 0:
                this.title = array.getString(attr);
                break;
            case 1:
                // A negative dimension is clamped to 0.
                this.headerHeight = Math.max(0,
                        array.getDimensionPixelSize(attr, 0));
                break;
            }
        }
        array.recycle();
    }

    /**
     * Does nothing before onFinishInflate has created the header.
     */
    public void setOnHeadClickListener(OnClickListener listener) {
        if (this.headerView != null) {
            this.headerView.setOnClickListener(listener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without a parent, so the header has no layout params until addView supplies
        // defaults; the height is set only after addView for that reason.
        this.headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.header_finish_fragment, null);
        addView(this.headerView, 0);
        View header = this.headerView;
        if (!TextUtils.isEmpty(this.title)) {
            ((TextView) header.findViewById(R.id.title)).setText(this.title);
        }
        if (this.headerHeight >= 0) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            params.height = this.headerHeight;
            header.setLayoutParams(params);
        }
    }
}
