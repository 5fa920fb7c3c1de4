/*
 * Custom view that draws one vertical piece of a timeline: a solid or dotted line whose color can
 * differ above and below a marker, plus up to two icon markers on white discs. The current
 * SegmentProps drives everything. onMeasure sizes the view from the props' layout and icon. onDraw
 * splits the height into parts for that layout and hands each part to drawSegment and drawIcon.
 * setProps swaps the props and asks for a relayout or a redraw. While the view is attached, theme
 * events recolor the icon tint.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.R;
import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.ThemeChangedEvent;

public class TimelineSegment extends View {

    /**
     * linePaint is recolored before each line or dot run, bitmapPaint carries the icon tint set by
     * updateColorFilter, and circlePaint fills the disc under each icon.
     */
    private final Paint linePaint;
    private final Paint bitmapPaint;
    private final Paint circlePaint;

    /**
     * Dot diameter equals the stroke width, and the gap and spacing are derived from it. For
     * example, a 4 px stroke gives 4 px dots, a 16 px gap, 20 px from one dot's top to the next
     * and a 2 px radius.
     */
    private float dotSize;
    private int strokeWidth;
    /**
     * Distance between a marker and the padded top or bottom edge; onMeasure also reserves it on
     * each side of a marker.
     */
    private int segmentPadding;

    /**
     * Each constructor starts it as a plain solid line with a null state, and setProps ignores
     * null, so it is never null.
     */
    private SegmentProps props;

    public TimelineSegment(Context context) {
        super(context);
        props = SegmentProps.forLine(SegmentPattern.SOLID, null);
        linePaint = new Paint();
        bitmapPaint = new Paint();
        circlePaint = new Paint();
        // Runs after the paints are created because it configures them.
        initPaints(context);
    }

    public TimelineSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        props = SegmentProps.forLine(SegmentPattern.SOLID, null);
        linePaint = new Paint();
        bitmapPaint = new Paint();
        circlePaint = new Paint();
        initPaints(context);
    }

    public TimelineSegment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        props = SegmentProps.forLine(SegmentPattern.SOLID, null);
        linePaint = new Paint();
        bitmapPaint = new Paint();
        circlePaint = new Paint();
        initPaints(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        // Looks up the icon-state color again so the new theme takes effect, then redraws.
        updateColorFilter();
        invalidate();
    }

    private void initPaints(Context context) {
        Resources resources = context.getResources();

        strokeWidth = resources.getDimensionPixelSize(R.dimen.onboarding_segment_line_width);
        dotSize = strokeWidth;
        segmentPadding = resources.getDimensionPixelOffset(R.dimen.v5_segment_view_padding);

        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        circlePaint.setStyle(Paint.Style.FILL);
        // Opaque white, so the line does not show through behind an icon.
        circlePaint.setColor(0xFFFFFFFF);
    }

    private float getDotSpace() {
        return dotSize + getDotGap();
    }

    private float getDotGap() {
        return 4.0f * dotSize;
    }

    private float getDotRadius() {
        return dotSize * 0.5f;
    }

    public void setProps(SegmentProps props) {
        assert props != null;
        // Equal props return early, so repeating the same values causes no redraw.
        if (props != null && !this.props.isSameAs(props)) {
            // Measured size depends on the layout and, for marker layouts, on the icon bitmap,
            // which is compared by reference; only those changes need requestLayout. A color or
            // pattern change, or a new icon on a LINE layout, just redraws.
            boolean measuredSizeChanged = (this.props.getLayout() != props.getLayout()) ||
                (props.getLayout() != StampLayout.LINE &&
                 props.getLayout() != StampLayout.LINE_PARTS &&
                 this.props.getIcon() != props.getIcon());
            this.props = props;
            // Runs before the redraw so the next onDraw already uses the new tint.
            updateColorFilter();
            if (measuredSizeChanged) {
                requestLayout();
            } else {
                invalidate();
            }
        }

    }

    private void updateColorFilter() {
        // With no icon state, bitmapPaint keeps whatever filter it had before.
        if (props.getIconState() != null) {
            bitmapPaint.setColorFilter(new PorterDuffColorFilter(
                            UsageFormatter.getInstance().getColor(props.getIconState()),
                            PorterDuff.Mode.SRC_IN));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        switch (props.getLayout()) {
            case DOT_TOP:
            case DOT_CENTER:
            case DOT_BOTTOM:
            case DOTS_TOP_BOTTOM:
                // Marker layouts are as wide as the wider of line and icon, and tall enough for
                // the padding around the marker. For example, a 4 px stroke, a 24x24 icon and a 10
                // px segmentPadding give 24x20, or 24x44 for DOTS_TOP_BOTTOM.
                width = Math.max(strokeWidth, props.getIcon().getWidth());
                height = segmentPadding * 2;
                if (props.getLayout() == StampLayout.DOTS_TOP_BOTTOM) {
                    height += props.getIcon().getHeight();
                }
                break;
            case LINE:
            case LINE_PARTS:
                // Line layouts ask for no height of their own. An exact parent spec gives the line
                // its length, while AT_MOST or UNSPECIFIED resolve to just the padding.
                width = strokeWidth;
                break;
        }

        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        super.setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int padTop = getPaddingTop();
        int padBottom = getPaddingBottom();

        // Marker centers sit segmentPadding inside the padded top and bottom, and cx and cy center
        // the drawing within the padding.
        int dotTop = padTop + segmentPadding;
        int dotBottom = height - padBottom - segmentPadding;

        float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2.0f;
        float cy = padTop + (height - padTop - padBottom) / 2.0f;

        switch (props.getLayout()) {
            case LINE:
                drawSegment(canvas, props.getPattern(), props.getColor(), cx, padTop, height - padBottom);
                break;

            case LINE_PARTS:
                // The middle part takes a third of the content height, but never less than room
                // for three dots and four gaps. For example, 300 px of content with 4 px dots
                // gives max(100, 76) = 100, so two 100 px solid ends surround a 100 px middle.
                float solidLineHeight = Math.max((height - padTop - padBottom) / 3.0f,
                        dotSize * 3.0f + getDotGap() * 4.0f);
                float solidLineMargin = (height - padTop - padBottom - solidLineHeight) / 2.0f;

                drawSegment(canvas, SegmentPattern.SOLID, props.getTopColor(), cx, padTop, padTop + solidLineMargin);

                // The middle part is drawn as plain dots, without the solid ends of drawSegment
                SegmentPattern pattern = props.getPattern();
                float partTop = padTop + solidLineMargin;
                float partBottom = height - padBottom - solidLineMargin;
                assert pattern != null;
                if (!(partTop >= partBottom) && pattern != null) {
                    linePaint.setColor(props.getColor());
                    switch (pattern) {
                        case DOTTED:
                            if (strokeWidth > 0) {
                                // Dots start one gap below partTop and step by the dot spacing.
                                // With the numbers above, five dots start at content offsets 116,
                                // 136, 156, 176 and 196.
                                for (float y = partTop + getDotGap(); y < partBottom; y += getDotSpace()) {
                                    canvas.drawCircle(cx, y + getDotRadius(), getDotRadius(), linePaint);
                                }
                                break;
                            }
                            // With a zero stroke width the break inside the if is skipped, and
                            // control falls through to a plain line.
                            canvas.drawLine(cx, partTop, cx, partBottom, linePaint);
                            break;

                        case SOLID:
                            canvas.drawLine(cx, partTop, cx, partBottom, linePaint);
                            break;
                    }
                }

                drawSegment(canvas, SegmentPattern.SOLID, props.getBottomColor(), cx, partBottom, height - padBottom);
                break;

            case DOTS_TOP_BOTTOM:
                drawSegment(canvas, SegmentPattern.SOLID, props.getTopColor(), cx, padTop, dotTop);
                drawSegment(canvas, props.getPattern(), props.getColor(), cx, dotTop, dotBottom);
                drawSegment(canvas, SegmentPattern.SOLID, props.getBottomColor(), cx, dotBottom, height - padBottom);
                // Icons are drawn after the lines so their white discs cover the line ends at the
                // markers.
                drawIcon(canvas, cx, dotTop);
                drawIcon(canvas, cx, dotBottom);
                break;

            case DOT_TOP:
                drawSegment(canvas, SegmentPattern.SOLID, props.getTopColor(), cx, padTop, dotTop);
                drawSegment(canvas, SegmentPattern.SOLID, props.getBottomColor(), cx, dotTop, height - padBottom);
                drawIcon(canvas, cx, dotTop);
                break;

            case DOT_BOTTOM:
                drawSegment(canvas, SegmentPattern.SOLID, props.getTopColor(), cx, padTop, dotBottom);
                drawSegment(canvas, SegmentPattern.SOLID, props.getBottomColor(), cx, dotBottom, height - padBottom);
                drawIcon(canvas, cx, dotBottom);
                break;

            case DOT_CENTER:
                drawSegment(canvas, SegmentPattern.SOLID, props.getTopColor(), cx, padTop, cy);
                drawSegment(canvas, SegmentPattern.SOLID, props.getBottomColor(), cx, cy, height - padBottom);
                drawIcon(canvas, cx, cy);
                break;
        }
    }

    private void drawSegment(Canvas canvas, SegmentPattern pattern, int color, float x1, float y1, float y2) {
        assert pattern != null;
        // An empty or inverted range, as when padding leaves no room, draws nothing.
        if (y1 >= y2 || pattern == null) {
            return;
        }

        linePaint.setColor(color);

        switch (pattern) {
            case SOLID:
                canvas.drawLine(x1, y1, x1, y2, linePaint);
                break;

            case DOTTED:
                if (strokeWidth <= 0) {
                    // Can't draw dots with no stroke width
                    canvas.drawLine(x1, y1, x1, y2, linePaint);
                    break;
                }

                // Dots only fill the middle two thirds, less one gap, and that length divided by
                // the dot spacing and rounded gates the dotted branch. With 4 px dots, a 100 px
                // range gives (66.7 - 16) / 20 = 2.5, rounded to 3, so it is dotted; 90 px gives
                // 2.2, rounded to 2, and stays solid.
                float segmentLength = (y2 - y1) * 2.0f / 3.0f - getDotGap();

                int dotCount = Math.round(segmentLength / getDotSpace());
                if (dotCount < 3) {
                    // Not worth the trouble - just make a solid line.
                    canvas.drawLine(x1, y1, x1, y2, linePaint);
                    break;
                }

                // Draws a solid first sixth, then dots from one gap lower while their top stays
                // within yEnd, then a solid line from where the dots stopped to y2. For 0 to 300
                // with 4 px dots this gives solid 0 to 50, ten dots at 66, 86 up to 246, and solid
                // 266 to 300. The actual count need not match dotCount.
                float y = y1;
                y += ((y2 - y1) / 6.0f);
                canvas.drawLine(x1, y1, x1, y, linePaint);

                float yEnd = y2 - ((y2 - y1) / 6.0f);
                y += getDotGap();
                while (y <= yEnd) {
                    canvas.drawCircle(x1, y + getDotRadius(), getDotRadius(), linePaint);
                    y += getDotSpace();
                }

                canvas.drawLine(x1, y, x1, y2, linePaint);
                break;
        }
    }

    private void drawIcon(Canvas canvas, float x, float y) {
        Bitmap bitmap = props.getIcon();

        assert bitmap != null;
        if (bitmap != null) {
            // The disc's diameter is the larger bitmap side. The bitmap is then centered on the
            // same point and drawn with the tint from bitmapPaint; a null icon draws no marker at
            // all.
            canvas.drawCircle(x, y, 0.5f * Math.max(bitmap.getWidth(), bitmap.getHeight()), circlePaint);
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2.0f, y - bitmap.getHeight() / 2.0f, bitmapPaint);
        }
    }
}
