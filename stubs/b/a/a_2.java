// Stand-in for the obfuscated chart library b.a.*, written from this app's callers: the view that
// shows a chart.
package b.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import b.a.d.PieChartBase;

/**
 * Shows a pie chart drawn by a PieChartBase and remembers where it was last touched, so a click
 * listener can ask which slice was tapped.
 */
public class a_2 extends View {
    private final PieChartBase chart;
    private final Paint paint = new Paint();
    private float touchX = -1f;
    private float touchY = -1f;

    public a_2(Context context, PieChartBase chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        chart.draw(canvas, getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** Redraws the chart, for example after its data or looks changed. */
    public void d() {
        invalidate();
    }

    /**
     * The slice under the last touch, or null when the touch was outside the pie or there was
     * none.
     */
    public b.a.b.c getCurrentSeriesAndPoint() {
        if (touchX < 0 || touchY < 0) {
            return null;
        }
        return chart.findSlice(touchX, touchY);
    }
}
