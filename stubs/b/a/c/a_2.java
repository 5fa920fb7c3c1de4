// Stand-in for the obfuscated chart library b.a.*, written from this app's callers: the settings
// of a pie chart and the look of its slices. The argument-less calls are the fixed choices this
// app makes; each one sets the flag its javadoc names.
package b.a.c;

import java.util.ArrayList;
import java.util.List;

/**
 * How a pie chart is drawn: one b_2 per slice, in slice order, plus the title, the label text
 * size and color and the scale of the pie.
 */
public class a_2 {
    private final List<b_2> renderers = new ArrayList<b_2>();
    private String title = "";
    private float labelsTextSize = 10f;
    private int labelsColor = 0xff000000;
    private float scale = 1f;

    private boolean showLegend = true;
    private boolean clickEnabled;
    private boolean showLabels;
    private boolean displayValues;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private boolean inScroll;

    /** Adds the look of the next slice. */
    public synchronized void a(b_2 renderer) {
        renderers.add(renderer);
    }

    /** The look of the slice at index. */
    public synchronized b_2 a(int index) {
        return renderers.get(index);
    }

    public synchronized int getRendererCount() {
        return renderers.size();
    }

    /** Removes the looks of all slices. */
    public synchronized void c() {
        renderers.clear();
    }

    /** The chart title, drawn above the pie when not empty. */
    public void a(String title) {
        this.title = title != null ? title : "";
    }

    public String getTitle() {
        return title;
    }

    /** The text size of the labels and the title, in pixels. */
    public void a(float textSize) {
        this.labelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    /** The color of the labels, the title and the lines between the slices. */
    public void b(int color) {
        this.labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    /** The size of the pie relative to the room it has; 1 fills it. */
    public void b(float scale) {
        this.scale = scale > 0 ? scale : 1f;
    }

    public float getScale() {
        return scale;
    }

    /** No legend is drawn under the pie. */
    public void t() {
        showLegend = false;
    }

    /** Taps on the chart select slices. */
    public void D() {
        clickEnabled = true;
    }

    /** Every slice gets a label with its name. */
    public void F() {
        showLabels = true;
    }

    /** The labels also give the slice's share of the pie. */
    public void r() {
        displayValues = true;
    }

    /** The chart cannot be zoomed. */
    public void z() {
        zoomEnabled = false;
    }

    /** The chart cannot be panned. */
    public void x() {
        panEnabled = false;
    }

    /** The chart sits in a scrolling parent and leaves drags to it. */
    public void k() {
        inScroll = true;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public boolean isInScroll() {
        return inScroll;
    }
}
