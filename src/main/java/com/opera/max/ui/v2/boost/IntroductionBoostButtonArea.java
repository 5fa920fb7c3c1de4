/*
 * Adapts the data boost area to an introduction flow: the messages are hidden, no ad is requested,
 * and initMode puts the controller into introduction mode until a REMOVE event ends it. Presses
 * and finished boosts go to an optional listener instead of opening the result screen.
 */
package com.opera.max.ui.v2.boost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drarino.max.R;

public final class IntroductionBoostButtonArea extends ExtendDataBoostButtonArea {

    /**
     * onPressed fires on each accepted press; onBoostRequested fires after the controller's boost,
     * once the dial sequence has finished.
     */
    public interface Listener {
        void onPressed();

        void onBoostRequested();
    }

    public IntroductionBoostButtonArea(Context context) {
        super(context);
    }

    public IntroductionBoostButtonArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionBoostButtonArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IntroductionBoostButtonArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void init() {
        super.init();

        // Hides the messages view; text updates from the parent classes still run.
        findViewById(R.id.v2_boost_messages).setVisibility(View.GONE);
    }

    @Override
    public void initMode(boolean cellular) {
        super.initMode(cellular);

        boostController.beginIntroduction();
    }

    @Override
    protected void onButtonPressed() {
        super.onButtonPressed();

        if (listener != null) {
            listener.onPressed();
        }
    }

    @Override
    protected boolean needRequestAdBeforeBoost() {
        return false;
    }

    @Override
    protected void doBoost() {
        boostController.boost();

        if (listener != null) {
            listener.onBoostRequested();
        }
    }

    @Override
    public void onVisibilityEvent(VisibilityEvent event) {
        super.onVisibilityEvent(event);

        // REMOVE is handled only here; the parent classes act only on SHOW and HIDE.
        if (event == VisibilityEvent.REMOVE) {
            boostController.endIntroduction();
        }
    }
}
