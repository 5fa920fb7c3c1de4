/*
 * Drives the memory-clean boost button area: an elastic button with header, title and subtitle,
 * two message lines and a progress bar that stays hidden until a boost runs. A click, or a call to
 * startBoost, sets running and starts the button's elastic animation. When that animation ends
 * while running, the progress bar appears, the cards are refreshed with the controller's boost
 * result, a stats event is reported, the controller is stopped, the host activity cleans the
 * selected apps and a shortcut may be created. While idle, resetTimer highlights the button after
 * 1 second and then every 2 seconds. setProgress feeds both the bar and an optional
 * ProgressListener.
 */
package com.opera.max.ui.v6.memoryclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.opera.max.boost.BoostController;
import com.opera.max.boost.BoostManager;
import com.opera.max.statistics.BoostStatsEvent;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.ui.v2.AppListListener;
import com.opera.max.ui.v2.boost.components.ElasticButton;
import com.opera.max.ui.v2.cards.CardSelector;
import com.opera.max.ui.v6.custom_views.ElasticTextButton;
import com.opera.max.util.LooperTimer;
import com.drarino.max.R;

public class MemoryCleanBoostButtonArea extends FrameLayout implements AppListListener {


    /**
     * Holds what View.inflate returns; with this as the root that is this layout itself.
     */
    private View view;
    private ElasticTextButton button;
    private TextView primaryMessage;
    private TextView secondaryMessage;
    private ProgressBar progressBar;
    private BoostController boostController;
    private ProgressListener progressListener;
    /**
     * True from startBoost until resetBoost; it gates both the animation-end handler and the idle
     * highlight in resetTimer.
     */
    private boolean running;
    /**
     * True while resetTimer has a start outstanding, so repeated schedule calls never stack a
     * second timer.
     */
    private boolean resetPending;

    public MemoryCleanBoostButtonArea(Context context) {
        super(context);
        initViews();
    }

    public MemoryCleanBoostButtonArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MemoryCleanBoostButtonArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @SuppressLint("NewApi")
    public MemoryCleanBoostButtonArea(Context context, AttributeSet attrs, int defStyleAttr,
                                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {
        view = View.inflate(getContext(), R.layout.v6_memory_clean_boost_button, this);
        button = (ElasticTextButton) findViewById(R.id.v6_memory_clean_boost_button);
        primaryMessage = (TextView) findViewById(R.id.v6_memory_clean_boost_message_primary);
        secondaryMessage = (TextView) findViewById(R.id.v6_memory_clean_boost_message_secondary);
        progressBar = (ProgressBar) findViewById(R.id.v6_memory_clean_process_bar);
        progressBar.setVisibility(INVISIBLE);
        // The controller comes from the BoostManager singleton, so its state and boost result are
        // shared with other users of that manager.
        boostController = BoostManager.getInstance().getMemoryCleanController();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startBoost();
            }
        });

        // Only an elastic run that ends while running goes on to the boost work; an elastic end
        // seen while idle is ignored.
        button.setButtonAnimatorListener(new ElasticButton.NoopButtonListener() {
            @Override
            public void onElasticAnimEnd() {
                if (running) {
                    onBoostAnimationEnd();
                }
            }
        });

        initDefaultText();
        // Starts the idle highlight cycle, with the first highlight 1 second after construction.
        resetWithDelay(true);
    }

    private void initDefaultText() {
        setButtonHeader(getContext().getString(R.string.v6_memory_clean_message_can_optimize));
        setButtonTitle("0");
        setButtonSubTitle("MB");
        setPrimaryMessage(getContext().getString(R.string.v6_memory_clean_message_click_to_optimize));
        setSecondaryMessage(getContext().getString(R.string.v6_memory_clean_message_running_process,0));
    }


    public void setButtonHeader(CharSequence text) {
        button.setHeader(text);
    }

    public void setButtonTitle(CharSequence text) {
        button.setTitle(text);
    }

    public void setButtonSubTitle(CharSequence text) {
        button.setSubtitle(text);
    }

    public void setPrimaryMessage(CharSequence text) {
        primaryMessage.setText(text);
    }

    public void setSecondaryMessage(CharSequence text) {
        secondaryMessage.setText(text);
    }

    /**
     * The boost result is read for the card refresh before finishBoost stops the controller.
     */
    private void onBoostAnimationEnd() {

        showBoostProgress();
        finishBoost();
    }

    private void finishBoost() {
        boostController.stop();
        ((MemoryCleanActivity) getContext()).cleanSelectedApps();
        // Passing false creates the shortcut only if it has not already been recorded as created.
        MemoryCleanShortcutActivity.createShortcut(getContext(), false);
    }

    private void showBoostProgress() {
        progressBar.setVisibility(VISIBLE);
        CardSelector.refreshAll(getContext(), boostController.getBoostResult());
        OupengStatsReporter.getInstance().report(new BoostStatsEvent(BoostStatsEvent.BoostStatsCategory.BOOST_MEMORY_CLEAN,
                BoostStatsEvent.BoostStatsSource.NOTIFICATION_BAR));
    }

    public void startBoost() {
        // Clicks that arrive while a boost is running are ignored, so the elastic animation is
        // started at most once per run.
        if (!running) {
            running = true;
            // running is set before this, so a timer that is still in flight reaches onTimeout
            // with running true and skips its highlight.
            resetPending = false;

            button.startElasticAnim();
        }
    }

    /**
     * animateDown true gives 1000 ms and false gives 2000 ms, which makes the first highlight come
     * after 1 s and later ones every 2 s.
     */
    private void resetWithDelay(boolean animateDown) {
        long delayMs = animateDown ? 1 * 1000 : 2 * 1000;

        scheduleReset(delayMs);
    }

    /**
     * A delay of zero or less cancels any pending reset instead of starting one.
     */
    private void scheduleReset(long delayMs) {
        if (delayMs > 0) {
            startResetTimer(delayMs);
        } else {
            cancelReset();
        }
    }

    /**
     * Returns the area to idle; the highlight cycle restarts 1 second later unless a reset is
     * already pending.
     */
    public void resetBoost() {
        running = false;
        startResetTimer(1 * 1000);
    }

    private void startResetTimer(long delayMillisecond) {
        if (!resetPending) {
            resetPending = true;
            resetTimer.start(delayMillisecond);
        }
    }

    private void cancelReset() {
        if (resetPending) {
            resetPending = false;
            resetTimer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the idle highlight after reattachment; while a boost runs no highlight is
        // scheduled.
        if (!running) {
            resetWithDelay(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the timer from highlighting a view that is no longer attached.
        cancelReset();
        super.onDetachedFromWindow();
    }


    private BoostController.BoostListener noopListener = new BoostController.BoostListener(){

    };
    private final LooperTimer resetTimer = new LooperTimer() {
        @Override
        protected void onTimeout() {
            // The flag is cleared first so that resetWithDelay below can schedule the next
            // 2-second tick.
            resetPending = false;
            if(!running) {
                button.highlight();
                resetWithDelay(false);
            }
        }
    };

    public  void setProgress(int progress,int max){
        // Max is set before progress so the new value is not clamped to the old max; with max 100,
        // setting 150 first would clamp it to 100 before the new max of 200 took effect.
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        notifyProgress(progress,max);
    }
    public void setProgressBarColor(Drawable drawable){
        progressBar.setProgressDrawable(drawable);
    }

    /**
     * With no listener set, progress only updates the bar.
     */
    private void notifyProgress(int progress,int max){
        if(progressListener!=null){
            progressListener.onProgressChanged(progress,max);
        }
    }

    public void setProgressChangeListener(ProgressListener progressListener){
        this.progressListener = progressListener;
    }



    public interface ProgressListener{
        void onProgressChanged(int progress,int max);
    }


}
