package com.opera.max.ui.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.ui.v5.theme.ThemeManager;

/**
 * A row of dots, one per page of a ViewPager, centred in the view. The dot of the current page is
 * filled with the theme colour and slides toward the next page as the pager is dragged; the other
 * dots are drawn in the light theme colour.
 */
public class CirclePageTabIndicator extends View {
    private static final float RADIUS_DP = 3f;
    private static final float GAP_DP = 8f;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    int currentPage;
    float positionOffset;

    /** Told of the page selected, when set. */
    ViewPager.OnPageChangeListener pageListener;

    private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this, (byte) 0);

    public CirclePageTabIndicator(Context context) {
        this(context, null);
    }

    public CirclePageTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageTabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        radius = RADIUS_DP * density;
        gap = GAP_DP * density;
        pagePaint.setStyle(Paint.Style.FILL);
        currentPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Follows the given pager from now on; null detaches the indicator from its pager.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            currentPage = viewPager.getCurrentItem();
            positionOffset = 0f;
        }
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * gap);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        if (isInEditMode()) {
            pagePaint.setColor(0xffaaeecc);
            currentPaint.setColor(0xff07c062);
        } else {
            // Two entries: the light colour first, then the strong one.
            int[] colors = ThemeManager.getInstance(getContext()).getSliderColors();
            pagePaint.setColor(colors[0]);
            currentPaint.setColor(colors[1]);
        }

        float step = 2 * radius + gap;
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + radius + i * step, cy, radius, pagePaint);
        }
        int page = Math.max(0, Math.min(currentPage, count - 1));
        canvas.drawCircle(left + radius + (page + positionOffset) * step, cy, radius, currentPaint);
    }
}
