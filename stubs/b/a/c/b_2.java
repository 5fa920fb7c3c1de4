// Stand-in for the obfuscated chart library b.a.*, written from this app's callers: how one slice
// of a pie chart is drawn.
package b.a.c;

import java.text.NumberFormat;

/**
 * The look of one slice: its color, the format of its share in the label, and whether it is
 * highlighted (drawn pulled out of the pie).
 */
public class b_2 {
    private int color = 0xff0000ff;
    private NumberFormat format;
    private boolean highlighted;

    /** The format the slice's share (a fraction from 0 to 1) is written in. */
    public void a(NumberFormat format) {
        this.format = format;
    }

    public NumberFormat getFormat() {
        return format;
    }

    /** The slice's color, as an ARGB int. */
    public void a(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void a(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** Whether the slice is highlighted. */
    public boolean a() {
        return highlighted;
    }
}
