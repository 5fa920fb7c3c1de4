package com.opera.max.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab of one SIM slot. Besides the selected state it shows, as a small dot in its top right
 * corner, whether mobile data goes over this slot.
 */
public class DualSimTab extends TextView {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dataEnabled;

    public DualSimTab(Context context) {
        super(context);
        init();
    }

    public DualSimTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DualSimTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dotPaint.setColor(Color.WHITE);
    }

    public void setDataEnabled(boolean enabled) {
        if (dataEnabled != enabled) {
            dataEnabled = enabled;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataEnabled) {
            float radius = getHeight() / 12f;
            canvas.drawCircle(getWidth() - getPaddingRight() - radius * 2,
                    getPaddingTop() + radius * 2, radius, dotPaint);
        }
    }
}
