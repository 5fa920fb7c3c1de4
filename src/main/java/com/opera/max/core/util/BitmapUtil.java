package com.opera.max.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers: drawables to bitmaps, round cut-outs, and icons with a progress ring.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Renders the drawable at its intrinsic size, or 1x1 when it has none. A bitmap drawable
     * gives its own bitmap. Null gives null.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are restored so the drawable can still be used where it came from.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    /**
     * Same as {@link #toBitmap(Drawable)}.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return toBitmap(drawable);
    }

    /**
     * Makes a drawable ready to be shown as an icon: a private copy of its state, sized to its
     * intrinsic size. Null gives null.
     */
    public static Drawable prepareIcon(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable icon = drawable.mutate();
        icon.setBounds(0, 0, Math.max(0, icon.getIntrinsicWidth()), Math.max(0, icon.getIntrinsicHeight()));
        return icon;
    }

    /**
     * The largest centred circle of the bitmap, with transparent corners. Null gives null.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (size <= 0) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Moves the middle of the source under the circle.
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }

    /**
     * A copy of the icon with a ring along its edge: a faint full track and, over it, an arc
     * starting at the top and running clockwise for the given share (0 to 1). For example 0.25
     * draws a quarter ring. Values outside 0..1 are clamped. Null gives null.
     */
    public static Bitmap drawProgress(Bitmap icon, float percentage) {
        if (icon == null) {
            return null;
        }
        int width = icon.getWidth();
        int height = icon.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(icon, 0, 0, null);

        float share = Float.isNaN(percentage) ? 0f : Math.max(0f, Math.min(1f, percentage));
        float stroke = Math.max(1f, Math.min(width, height) / 10f);
        RectF oval = new RectF(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x40FFFFFF);
        canvas.drawOval(oval, paint);
        if (share > 0f) {
            paint.setColor(0xFFFFFFFF);
            canvas.drawArc(oval, -90f, 360f * share, false, paint);
        }
        return output;
    }
}
