/*
 * Draws the handle of a sliding drawer: a frame with an arrow and a text line that shows the
 * traffic balance of the current package. While the view is attached and visible, an endlessly
 * reversing animator drives the breathRate property, which nudges the frame down and fades it.
 * Attaching registers the view with EventBus so that connection, app-stats and refresh events
 * rebuild the text. Detaching unregisters it and cancels the animation. setPercent lets the drawer
 * scale the text and bend the arrow as it opens.
 */
package com.opera.max.custom_views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.traffic_package.TimedTrafficPlan;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.AppStatsEvent;
import com.opera.max.core.web.ConnectionStateEvent;
import com.opera.max.core.web.DataRefreshEvent;
import com.drarino.max.R;

public class SlidingDrawerHandle extends FrameLayout {
    @InjectView(R.id.sliding_handle) private BendableArrow mArrow;
    @InjectView(R.id.handle_frame) private ViewGroup mFrameHandle;
    @InjectView(R.id.sliding_traffic_text) private TextView mTextView;

    private float breathRate = 0f;
    /**
     * Animates breathRate by property name through getBreathRate and setBreathRate, so those
     * accessors must keep that name; setBreathRate also needs mFrameHandle injected before the
     * first frame.
     */
    final ValueAnimator breathAnimator = ObjectAnimator.ofFloat(this, "breathRate", 0f, 0.1f);
    /**
     * Uptime of the last start or repeat, 0 until the first one; the repeat listener uses it to
     * measure the gap between cycles.
     */
    long lastRepeatTime = 0;

    public SlidingDrawerHandle(Context context) {
        super(context);
        initAnimator();
    }

    public SlidingDrawerHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SlidingDrawerHandle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    public float getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(float breathRate) {
        this.breathRate = breathRate;
        // At the peak rate 0.1 the frame moves down by a tenth of its height, e.g. 12 px for a 120
        // px frame.
        mFrameHandle.setTranslationY(mFrameHandle.getHeight() * breathRate);
        // Alpha falls linearly from 1 at rate 0 to 0.3 at rate 0.1; at rate 0.05 it is 1 - 0.5 *
        // 0.7 = 0.65.
        mFrameHandle.setAlpha(1f - breathRate / 0.1f * 0.7f);
    }

    private void initAnimator() {
        // Each half-cycle takes 2 s, and REVERSE makes the rate go from 0 to 0.1 and back; a 200
        // ms delay comes before the first run.
        breathAnimator.setDuration(2000);
        breathAnimator.setInterpolator(new DecelerateInterpolator());
        breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breathAnimator.setRepeatMode(ValueAnimator.REVERSE);
        breathAnimator.setStartDelay(200);
        breathAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lastRepeatTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // A repeat seen with no recorded time only sets the mark.
                if (lastRepeatTime == 0) {
                    lastRepeatTime = SystemClock.uptimeMillis();
                    return;
                }

                long now = SystemClock.uptimeMillis();
                // Repeats normally arrive about 2 s apart; if two come less than 1 s apart, the
                // animator is ended instead of running on.
                if (now - lastRepeatTime < 1000) {
                    breathAnimator.end();
                    return;
                }

                lastRepeatTime = SystemClock.uptimeMillis();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame scales and rotates about the centre of this view's new size, not the centre of
        // the frame's own bounds.
        mFrameHandle.setPivotX(w / 2f);
        mFrameHandle.setPivotY(h / 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The pivot sits at the top centre, so the scaling in setPercent shrinks the text toward
        // its top edge.
        mTextView.setPivotX(mTextView.getMeasuredWidth() / 2f);
        mTextView.setPivotY(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills mArrow, mFrameHandle and mTextView; every other method that touches them relies on
        // this having run first.
        ButterKnife.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit-mode previews skip loading the text, registering for events and starting the
        // animation.
        if (!isInEditMode()) {
            updateTrafficText();
            EventBus.register(this);

            // isStarted keeps this from restarting an animator that onVisibilityChanged has
            // already started.
            if (!breathAnimator.isStarted()) {
                breathAnimator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            // Unregisters before the superclass call so that event handlers stop updating the text
            // once the view leaves the window.
            EventBus.unregister(this);

            if (breathAnimator.isStarted()) {
                breathAnimator.cancel();
            }
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes start or cancel the breath animation in the same way that attach and
        // detach do.
        if (visibility == View.VISIBLE) {
            if (!breathAnimator.isStarted()) {
                breathAnimator.start();
            }
        } else if (breathAnimator.isStarted()) {
            breathAnimator.cancel();
        }
    }

    /**
     * Reached through the EventBus registration made on attach; only changed connection states
     * refresh the text.
     */
    public void onEventMainThread(ConnectionStateEvent event) {
        if (event.isChanged()) {
            updateTrafficText();
        }
    }

    public void onEventMainThread(AppStatsEvent event) {
        if (event.stats != null) {
            updateTrafficText();
        }
    }

    public void onEventMainThread(DataRefreshEvent event) {
        updateTrafficText();
    }

    /**
     * Each early return leaves the text as it was: when there is no package, no plan or no quota.
     */
    private void updateTrafficText() {
        TrafficPackageManager manager = TrafficPackageManager.getInstance();

        TrafficPackage trafficPackage = manager.getCurrentPackage();
        if (trafficPackage == null)
            return;

        // An over-package state shows a fixed message before any plan or quota is read.
        if (trafficPackage.isOverPackage()) {
            mTextView.setText(getResources().getString(R.string.v_over_package));
            return;
        }

        TimedTrafficPlan plan = trafficPackage.getPlan();
        if (plan == null)
            return;

        TrafficQuota quota = plan.getQuota();
        if (quota == null)
            return;

        String text;
        // A balance that isValidBalance rejects shows an update-required message instead of a
        // number.
        if (!TimedTrafficPlan.isValidBalance(quota.remaining)) {
            text = getResources().getString(R.string.v_update_required);

        } else {

            // The remaining value is scaled by 1024 before formatting, and its sign picks the
            // message: a remaining value of -2 gives -2048, shown as format(2048) with the
            // over-limit string.
            long quotaBalance = quota.remaining * 1024L;

            if (quotaBalance < 0) {
                String value =
                        DataSizeFormatter.format(-quotaBalance);
                text = getResources().getString(R.string.v_sliding_over_limit, value);
            } else {
                String value =
                        DataSizeFormatter.format(quotaBalance);
                text = getResources().getString(R.string.v_sliding_remaining, value);
            }

        }
        mTextView.setText(text);
    }

    public void setPercent(float percent) {
        // Text alpha and scale follow the drawer fraction directly, so the text is hidden at 0 and
        // at full size at 1.
        mTextView.setAlpha(percent);
        mTextView.setScaleX(percent);
        mTextView.setScaleY(percent);

        // 0~0.5 -> -1~~0
        // 0.5~1 -> 0~~+1
        percent = (percent - 0.5f) / 0.5f;
        // The arrow gets the fraction remapped to -1..1; for example, 0.25 gives -0.5 and 0.75
        // gives 0.5.
        mArrow.setPercent(percent);
    }
}
