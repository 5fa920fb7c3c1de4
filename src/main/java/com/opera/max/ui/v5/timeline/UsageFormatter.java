package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.UsageRecord;
import com.opera.max.ui.v5.theme.ThemeManager;

/**
 * Texts and colours of the timeline rows: byte counts, durations, the colour of each segment
 * state in the current theme, and the dot drawn at segment stamps.
 */
public final class UsageFormatter {
    /** Size of a segment dot in dp. */
    private static final float DOT_DP = 10f;

    private static final int INACTIVE_COLOR = 0xffcccccc;
    private static final int SAVINGS_OFF_COLOR = 0xfff29b24;
    private static final int ROAMING_COLOR = 0xffd13d65;

    private static UsageFormatter instance;

    private final Context context;
    private Bitmap dot;

    private UsageFormatter(Context context) {
        this.context = context;
    }

    public static synchronized UsageFormatter getInstance() {
        if (instance == null) {
            instance = new UsageFormatter(BoostApplication.getAppContext());
        }
        return instance;
    }

    /**
     * The bytes in the usual short form, such as "1.5 MB".
     */
    public static String format(Context context, long amount) {
        return DataSizeFormatter.format(amount);
    }

    /**
     * The colour of a segment state in the current theme; null gives the inactive colour.
     * Compressed traffic takes the theme's main colour and uncompressed traffic its darker one.
     */
    public int getColor(SegmentState state) {
        if (state == null) {
            return INACTIVE_COLOR;
        }
        switch (state) {
            case COMPRESSED:
            case UNCOMPRESSED: {
                int[] colors = ThemeManager.getInstance(context).getColors(-1);
                int index = state == SegmentState.COMPRESSED ? 0 : 1;
                return colors != null && colors.length > index ? colors[index] : INACTIVE_COLOR;
            }
            case SAVINGS_OFF:
                return SAVINGS_OFF_COLOR;
            case ROAMING:
                return ROAMING_COLOR;
            case INACTIVE:
            default:
                return INACTIVE_COLOR;
        }
    }

    /**
     * The time between the first and the last traffic, never below 0.
     */
    public long getDuration(long firstTime, long lastTime) {
        return Math.max(0L, lastTime - firstTime);
    }

    /**
     * The used bytes, in the unit of the largest total of the rows shown so the rows compare
     * easily; with no largest total, in the unit of the bytes themselves.
     */
    public String formatUsage(UsageRecord record, long maxTotal) {
        return formatInUnitOf(record.getUsed(), maxTotal);
    }

    /**
     * The saved bytes, in the same unit as formatUsage.
     */
    public String formatSavings(UsageRecord record, long maxTotal) {
        return formatInUnitOf(record.getSaved(), maxTotal);
    }

    private static String formatInUnitOf(long bytes, long reference) {
        long unitBytes = reference > 0 ? reference : bytes;
        return DataSizeFormatter.formatAmount(bytes, unitBytes, false) + " "
                + DataSizeFormatter.formatUnit(unitBytes);
    }

    /**
     * The dot drawn at a segment stamp: a white disc that the segment tints with its state's
     * colour.
     */
    public synchronized Bitmap getDot() {
        if (dot == null) {
            int size = Math.max(1, Math.round(DOT_DP * context.getResources().getDisplayMetrics().density));
            dot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            new Canvas(dot).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        }
        return dot;
    }
}
