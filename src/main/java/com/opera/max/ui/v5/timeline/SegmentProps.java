package com.opera.max.ui.v5.timeline;

import android.graphics.Bitmap;

/**
 * How a TimelineSegment draws the line beside one timeline row: where its dots sit, the pattern of
 * the line, and its colours. The line has the row's own state; the part above the top dot (or the
 * top part of a line in parts) may take the state of the row above, and the part below the bottom
 * dot that of the row below. A null neighbour state draws that part in the row's own state.
 */
public final class SegmentProps {
    private final StampLayout layout;
    private final SegmentPattern pattern;
    private final SegmentState state;
    private final SegmentState topState;
    private final SegmentState bottomState;

    private SegmentProps(StampLayout layout, SegmentPattern pattern, SegmentState state,
            SegmentState topState, SegmentState bottomState) {
        this.layout = layout;
        this.pattern = pattern != null ? pattern : SegmentPattern.SOLID;
        this.state = state;
        this.topState = topState;
        this.bottomState = bottomState;
    }

    /**
     * A dot at the top of a solid line; the part above it takes the state of the row above.
     */
    public static SegmentProps of(SegmentState state, SegmentState top) {
        return new SegmentProps(StampLayout.DOT_TOP, SegmentPattern.SOLID, state, top, null);
    }

    /**
     * Dots at both ends of a solid line; the parts outside them take the neighbours' states.
     */
    public static SegmentProps of(SegmentState state, SegmentState top, SegmentState bottom) {
        return new SegmentProps(StampLayout.DOTS_TOP_BOTTOM, SegmentPattern.SOLID, state, top, bottom);
    }

    /**
     * A plain line without dots.
     */
    public static SegmentProps of(SegmentPattern pattern, SegmentState state) {
        return new SegmentProps(StampLayout.LINE, pattern, state, null, null);
    }

    /**
     * A line in three parts without dots: a solid top part in the state of the row above, the
     * middle in the pattern and the bottom part solid, both in the row's own state.
     */
    public static SegmentProps of(SegmentPattern pattern, SegmentState top, SegmentState state) {
        return new SegmentProps(StampLayout.LINE_PARTS, pattern, state, top, null);
    }

    /**
     * A dot at the bottom of a solid line; the part below it takes the state of the row below.
     */
    public static SegmentProps collapsed(SegmentState state, SegmentState bottom) {
        return new SegmentProps(StampLayout.DOT_BOTTOM, SegmentPattern.SOLID, state, null, bottom);
    }

    /**
     * A single dot in the middle, for a row that stands for a moment; the line above and below it
     * takes the neighbours' states.
     */
    public static SegmentProps collapsed(SegmentState state, SegmentState top, SegmentState bottom) {
        return new SegmentProps(StampLayout.DOT_CENTER, SegmentPattern.SOLID, state, top, bottom);
    }

    /**
     * Same as {@link #of(SegmentPattern, SegmentState)}.
     */
    public static SegmentProps forLine(SegmentPattern pattern, SegmentState state) {
        return of(pattern, state);
    }

    /**
     * A state change: a dot in the middle, with the line above in the state of the row before the
     * change and below in that of the row after it.
     */
    public static SegmentProps forStatus(SegmentState state, SegmentState left, SegmentState right) {
        return collapsed(state, left, right);
    }

    public StampLayout getLayout() {
        return layout;
    }

    /** Same as getLayout; the row places its time stamps at the dots. */
    public StampLayout getStampLayout() {
        return layout;
    }

    public SegmentPattern getPattern() {
        return pattern;
    }

    /** Colour of the row's own state. */
    public int getColor() {
        return UsageFormatter.getInstance().getColor(state);
    }

    public int getTopColor() {
        return UsageFormatter.getInstance().getColor(topState != null ? topState : state);
    }

    public int getBottomColor() {
        return UsageFormatter.getInstance().getColor(bottomState != null ? bottomState : state);
    }

    private boolean hasDots() {
        return layout != StampLayout.LINE && layout != StampLayout.LINE_PARTS;
    }

    /** The dot drawn at the stamps; null for the layouts without dots. */
    public Bitmap getIcon() {
        return hasDots() ? UsageFormatter.getInstance().getDot() : null;
    }

    /** The state the dots are tinted with; null for the layouts without dots. */
    public SegmentState getIconState() {
        return hasDots() ? (state != null ? state : SegmentState.INACTIVE) : null;
    }

    /** True when both draw the same. */
    public boolean isSameAs(SegmentProps other) {
        return other != null && layout == other.layout && pattern == other.pattern
                && state == other.state && topState == other.topState
                && bottomState == other.bottomState;
    }
}
