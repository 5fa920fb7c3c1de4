/*
 * A LinearLayout that draws an alert drawable just right of its buy-button child, scaled to the
 * button's height and shrunk about the button's vertical middle when the scale factor is below 1.
 * onFinishInflate finds the button, onMeasure sets the drawable's bounds from the button, and
 * drawChild paints the drawable after the button using the margin and scale set through the
 * setters or the layout's styled attributes. Each setter returns early on an unchanged value and
 * otherwise requests layout.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.max.core.util.DisplayUtil;
import com.drarino.max.R;

public class PackageQueryAlertLinearLayout extends LinearLayout {

    private Drawable alertDrawable;
    private int alertMargin;
    private float alertScale;
    private View buyButton;

    public PackageQueryAlertLinearLayout(Context context) {
        super(context);
        initDefaults();
    }

    public PackageQueryAlertLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        // Styled attributes are read after the defaults so any present in XML override them.
        readAttributes(context, attrs);
    }

    public PackageQueryAlertLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
        readAttributes(context, attrs);
    }

    private void initDefaults() {
        // alertScale is preset to 1 so setAlertScaleFactor(1) sees no change and skips
        // requestLayout.
        alertScale = 1.0F;
        // Default margin of 10dp, converted to pixels for this display.
        setAlertMargin(DisplayUtil.dpToPx(10.0F));
        setAlertScaleFactor(1.0F);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The alert is painted only while a drawable exists and reports visible, and always after
        // the buy button itself.
        boolean b = child == buyButton && alertDrawable != null && alertDrawable.isVisible();
        if (b) {
            boolean result = super.drawChild(canvas, child, drawingTime);
            // left is alertMargin pixels past the button's right edge, in this layout's
            // coordinates.
            int left = buyButton.getRight() + alertMargin;

            int top = buyButton.getTop();
            if (alertScale != 1.0f) {
                int height = buyButton.getMeasuredHeight();
                // Centers the shrunk alert on the button: height 100 and scale 0.8 move it down
                // 100 * 0.2 / 2 = 10 pixels.
                top += (int) (height * (1.0f - alertScale) / 2.0f);
            }

            // save and restoreToCount keep the translate and scale from affecting the children
            // drawn later.
            int count = canvas.save();
            canvas.translate(left, top);
            if (alertScale != 1.0f) {
                canvas.scale(alertScale, alertScale);
            }

            alertDrawable.draw(canvas);
            canvas.restoreToCount(count);
            return result;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    public void setAlertDrawable(Drawable d) {
        if (alertDrawable == d) {
            return;
        }
        alertDrawable = d;
        requestLayout();
    }

    public void setAlertVisible(boolean visible) {
        if (alertDrawable != null && alertDrawable.isVisible() != visible) {
            alertDrawable.setVisible(visible,true);
            requestLayout();
        }
    }

    public void setAlertMargin(int margin) {
        if (alertMargin == margin) {
            return;
        }

        alertMargin = margin;
        requestLayout();
    }

    public void setAlertScaleFactor(float scaleFactor) {
        if (alertScale != scaleFactor) {
            alertScale = scaleFactor;
            requestLayout();
        }
    }

    /**
     * Has no effect until onFinishInflate has found the button.
     */
    public void setBuyButtonClickListener(View.OnClickListener listener) {
        if (buyButton != null) {
            buyButton.setOnClickListener(listener);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        int[] attrsArray = R.styleable.PackageQueryAlertLinearLayout;
        // getIndex visits only attributes present in the XML, so absent ones keep their defaults;
        // recycle sits in finally so the array is returned even if a setter throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsArray);
        int indexCount = typedArray.getIndexCount();

        try {
            for (int i = 0; i < indexCount;i++) {
                int value = typedArray.getIndex(i);
                switch (value) {
                    case R.styleable.PackageQueryAlertLinearLayout_packageQueryAlertDrawable:
                        setAlertDrawable(typedArray.getDrawable(value));
                        break;
                    case R.styleable.PackageQueryAlertLinearLayout_packageQueryAlertMargin:
                        // The current margin is the fallback if the value cannot be read.
                        setAlertMargin(typedArray.getDimensionPixelSize(value, alertMargin));
                        break;
                    case R.styleable.PackageQueryAlertLinearLayout_packageQueryAlertScaleFactor:
                        setAlertScaleFactor(typedArray.getFloat(value, 1.0F));
                        break;
                }
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; onMeasure and drawChild use this reference.
        buyButton = findViewById(R.id.drarino_query_package_potu_btn2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (alertDrawable != null) {
            int width = alertDrawable.getIntrinsicWidth();
            // A negative intrinsic size, as for drawables with none such as colors, falls back to
            // the button's measured size.
            if (width < 0) {
                width = buyButton.getMeasuredWidth();
            }
            int height = alertDrawable.getIntrinsicHeight();
            if (height < 0) {
                height = buyButton.getMeasuredHeight();
            }

            // Scale the alert to the button's height, keeping its aspect ratio.
            int measuredHeight = buyButton.getMeasuredHeight();
            // Integer math: a 40x20 drawable on a 48-pixel-high button gets width 40 * 48 / 20 =
            // 96; bounds start at 0,0 because drawChild translates the canvas.
            width = width * measuredHeight / height;
            alertDrawable.setBounds(0, 0, width, measuredHeight);
        }
    }
}
