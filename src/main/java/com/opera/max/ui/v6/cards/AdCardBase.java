/*
 * Base view for ad cards that tracks when the card is fully on screen and reports ad displays.
 * While attached to a window it listens to scroll changes in its view tree. On each scroll it
 * recomputes whether the whole height is visible. Detaching informs ServiceStatusMonitor and
 * removes the listener.
 */
package com.opera.max.ui.v6.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.opera.max.ads.ServiceStatusMonitor;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.StatsEvent;
import com.opera.max.ui.v2.cards.Card;

public class AdCardBase extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener, Card {

    /**
     * Reused on every scroll callback so no Rect is allocated per scroll.
     */
    private Rect visibleRect = new Rect();
    /**
     * Last computed visibility state; it starts false and is compared with the new value to detect
     * the moment the card becomes fully visible.
     */
    private boolean fullyVisible;

    public AdCardBase ( Context context ) {
        super( context );
    }

    public AdCardBase ( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public AdCardBase ( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
    }

    @SuppressLint("NewApi")
    public AdCardBase ( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
        super( context, attrs, defStyleAttr, defStyleRes );
    }

    @Override
    public void onCreate ( Object param ) {

    }

    @Override
    public void onResume () {

    }

    @Override
    public void onPause () {

    }

    @Override
    public void onDestroy () {

    }

    /**
     * When getGlobalVisibleRect returns false (nothing visible), fullyVisible keeps its previous
     * value. Example: height 300 with visible top 100 and bottom 400 gives 300, so the card is
     * fully visible; if it is clipped to 250, it is not.
     */
    @Override
    public void onScrollChanged () {
        boolean wasFullyVisible = fullyVisible;
        if ( getGlobalVisibleRect( visibleRect ) ) {
            fullyVisible = ( visibleRect.bottom - visibleRect.top ) == getHeight();
        }
        if ( fullyVisible && !wasFullyVisible ) {
            // the card has just become fully visible
        }
    }

    @Override
    protected void onAttachedToWindow () {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so the listener lives exactly as
        // long as the attachment.
        getViewTreeObserver().addOnScrollChangedListener( this );

        // A display event is reported on every attach, so re-attaching the same card counts again.
        OupengStatsReporter.getInstance().report(
            new StatsEvent( StatsEvent.Type.AD, StatsEvent.Action.DISPLAY ) );
    }

    @Override
    protected void onDetachedFromWindow () {
        ServiceStatusMonitor.getInstance().markCardDetached();
        getViewTreeObserver().removeOnScrollChangedListener( this );
        super.onDetachedFromWindow();
    }
}
