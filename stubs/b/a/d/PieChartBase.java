// Stand-in for the obfuscated chart library b.a.*, written from this app's callers: draws a pie
// chart with android.graphics and finds the slice under a point.
package b.a.d;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.NumberFormat;

/**
 * Draws the slices of a b.a.b.a_2 with the looks of a b.a.c.a_2 into a rectangle of a canvas.
 * Slices start at twelve o'clock and go clockwise. A highlighted slice is pulled out of the pie
 * along its middle. Labels sit outside the pie, joined to their slice by a short line. The
 * margins keep room free on the sides (horizontal) and at the top and bottom (vertical).
 */
public class PieChartBase {
    private static final float START_ANGLE = -90f;

    protected final b.a.b.a_2 dataset;
    protected final b.a.c.a_2 renderer;
    protected float marginHorizontal;
    protected float marginVertical;

    /** Where the last draw put the pie, for finding slices. */
    private float centerX;
    private float centerY;
    private float radius;

    private final RectF oval = new RectF();

    public PieChartBase(b.a.b.a_2 dataset, b.a.c.a_2 renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** How far the highlighted slice is pulled out, as a part of the radius. */
    protected float getHighlightOffset() {
        return 0.08f;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        float textSize = renderer.getLabelsTextSize();
        paint.setTextSize(textSize);

        float top = y + marginVertical;
        String title = renderer.getTitle();
        if (title.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, x + width / 2f, top + textSize, paint);
            top += textSize * 1.5f;
        }

        float left = x + marginHorizontal;
        float right = x + width - marginHorizontal;
        float bottom = y + height - marginVertical;
        // Labels need room outside the pie.
        float labelRoom = renderer.isShowLabels() ? textSize * 2f : 0f;
        float room = Math.min(right - left, bottom - top) / 2f - labelRoom;
        radius = Math.max(0f, room * renderer.getScale() / (1f + getHighlightOffset()));
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;

        int count = Math.min(dataset.b(), renderer.getRendererCount());
        double total = dataset.getTotal();
        if (count == 0 || total <= 0 || radius <= 0) {
            return;
        }

        float angle = START_ANGLE;
        for (int i = 0; i < count; i++) {
            float sweep = (float) (Math.max(0, dataset.getValue(i)) / total * 360.0);
            b.a.c.b_2 slice = renderer.a(i);
            double middle = Math.toRadians(angle + sweep / 2f);
            float shift = slice.a() ? radius * getHighlightOffset() : 0f;
            float cx = centerX + (float) (Math.cos(middle) * shift);
            float cy = centerY + (float) (Math.sin(middle) * shift);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(slice.getColor());
            canvas.drawArc(oval, angle, sweep, true, paint);

            if (renderer.isShowLabels() && sweep > 0f) {
                drawLabel(canvas, paint, i, slice, middle, cx, cy, total);
            }
            angle += sweep;
        }
    }

    private void drawLabel(Canvas canvas, Paint paint, int index, b.a.c.b_2 slice, double middle,
            float cx, float cy, double total) {
        String label = dataset.getName(index);
        if (renderer.isDisplayValues()) {
            double share = Math.max(0, dataset.getValue(index)) / total;
            NumberFormat format = slice.getFormat();
            String value = format != null ? format.format(share)
                    : String.valueOf(Math.round(share * 100)) + "%";
            label = label == null || label.length() == 0 ? value : label + " " + value;
        }
        if (label == null || label.length() == 0) {
            return;
        }
        float cos = (float) Math.cos(middle);
        float sin = (float) Math.sin(middle);
        float textSize = renderer.getLabelsTextSize();
        float lineStart = radius;
        float lineEnd = radius + textSize * 0.8f;
        paint.setColor(renderer.getLabelsColor());
        paint.setStrokeWidth(Math.max(1f, textSize / 12f));
        canvas.drawLine(cx + cos * lineStart, cy + sin * lineStart, cx + cos * lineEnd,
                cy + sin * lineEnd, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float textX = cx + cos * (lineEnd + textSize * 0.3f);
        float textY = cy + sin * (lineEnd + textSize * 0.3f) + textSize / 3f;
        canvas.drawText(label, textX, textY, paint);
    }

    /**
     * The slice under the point, as last drawn, or null when the point is outside the pie.
     */
    public b.a.b.c findSlice(float x, float y) {
        int count = Math.min(dataset.b(), renderer.getRendererCount());
        double total = dataset.getTotal();
        if (count == 0 || total <= 0 || radius <= 0) {
            return null;
        }
        float dx = x - centerX;
        float dy = y - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius * (1f + getHighlightOffset())) {
            return null;
        }
        // Angle of the point measured clockwise from twelve o'clock, from 0 to 360.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE;
        while (angle < 0) {
            angle += 360;
        }
        while (angle >= 360) {
            angle -= 360;
        }
        double start = 0;
        for (int i = 0; i < count; i++) {
            double value = Math.max(0, dataset.getValue(i));
            double sweep = value / total * 360.0;
            if (angle >= start && angle < start + sweep) {
                return new b.a.b.c(i, dataset.getValue(i));
            }
            start += sweep;
        }
        return null;
    }
}
