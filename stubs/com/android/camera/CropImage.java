// Stand-in for the crop library's CropImage activity, written from this app's callers: crops a
// picture without asking the user where, taking the largest centred region of the asked aspect
// ratio.
package com.android.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture named by the intent's data (or the Bitmap in "data") and finishes. Extras:
 * "aspectX"/"aspectY" the ratio to cut (none keeps the whole picture), "outputX"/"outputY" the
 * size to scale to when "scale" is set (a smaller cut is scaled up only with "scaleUpIfNeeded"),
 * "circleCrop" to clear everything outside the inscribed circle, "outputFormat" a
 * Bitmap.CompressFormat name, and "output" the Uri to write. The result is RESULT_OK with the
 * output Uri as data, or with the cropped Bitmap in "data" when no output was given; anything
 * that cannot be read or written gives RESULT_CANCELED.
 */
public class CropImage extends Activity {
    // Pictures are decoded at most this many pixels on a side, to keep memory use bounded.
    private static final int MAX_DECODE_SIDE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent request = getIntent();
        final ContentResolver resolver = getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent result = null;
                try {
                    result = crop(resolver, request);
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    result = null;
                }
                final Intent answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            setResult(RESULT_OK, answer);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }, "CropImage").start();
    }

    private static Intent crop(ContentResolver resolver, Intent request) throws IOException {
        Bundle extras = request.getExtras() != null ? request.getExtras() : new Bundle();
        int aspectX = extras.getInt("aspectX", 0);
        int aspectY = extras.getInt("aspectY", 0);
        int outputX = extras.getInt("outputX", 0);
        int outputY = extras.getInt("outputY", 0);
        boolean scale = extras.getBoolean("scale", true);
        boolean scaleUp = extras.getBoolean("scaleUpIfNeeded", false);
        boolean circle = extras.getBoolean("circleCrop", false);
        Uri output = extras.getParcelable("output");
        Bitmap.CompressFormat format = parseFormat(extras.getString("outputFormat"));

        Bitmap source = request.getData() != null
                ? decode(resolver, request.getData(), Math.max(outputX, outputY))
                : (Bitmap) extras.getParcelable("data");
        if (source == null) {
            return null;
        }

        Rect cut = centredCut(source.getWidth(), source.getHeight(), aspectX, aspectY);
        int width = cut.width();
        int height = cut.height();
        if (scale && outputX > 0 && outputY > 0
                && (scaleUp || (outputX <= width && outputY <= height))) {
            width = outputX;
            height = outputY;
        }

        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        Rect target = new Rect(0, 0, width, height);
        if (circle) {
            // Draw the picture through a circle: everything outside stays transparent.
            Bitmap cutBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(cutBitmap).drawBitmap(source, cut, target, paint);
            paint.setShader(new BitmapShader(cutBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        } else {
            canvas.drawBitmap(source, cut, target, paint);
        }

        Intent result = new Intent();
        if (output != null) {
            OutputStream out = resolver.openOutputStream(output);
            if (out == null) {
                return null;
            }
            try {
                if (!cropped.compress(format, 100, out)) {
                    return null;
                }
            } finally {
                closeQuietly(out);
            }
            result.setData(output);
        } else {
            result.putExtra("data", cropped);
        }
        return result;
    }

    /**
     * The largest rectangle of ratio aspectX:aspectY centred in a width×height picture; the whole
     * picture when no ratio is given. For example 400×300 at 1:1 gives 50,0-350,300.
     */
    static Rect centredCut(int width, int height, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cutWidth = width;
        int cutHeight = (int) ((long) width * aspectY / aspectX);
        if (cutHeight > height) {
            cutHeight = height;
            cutWidth = (int) ((long) height * aspectX / aspectY);
        }
        cutWidth = Math.max(1, cutWidth);
        cutHeight = Math.max(1, cutHeight);
        int left = (width - cutWidth) / 2;
        int top = (height - cutHeight) / 2;
        return new Rect(left, top, left + cutWidth, top + cutHeight);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, int wantedSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            closeQuietly(in);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // Halve the decode size until its longer side fits the limit (or the size asked for).
        int limit = Math.max(MAX_DECODE_SIDE, wantedSide);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > limit) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    // The data is written unbuffered, so a failing close loses nothing.
    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            // Nothing useful can be done about a failed close.
        }
    }

    private static Bitmap.CompressFormat parseFormat(String name) {
        if (name != null) {
            for (Bitmap.CompressFormat format : Bitmap.CompressFormat.values()) {
                if (format.name().equalsIgnoreCase(name)) {
                    return format;
                }
            }
            if ("jpg".equalsIgnoreCase(name)) {
                return Bitmap.CompressFormat.JPEG;
            }
        }
        return Bitmap.CompressFormat.PNG;
    }
}
