/*
 * Shows remaining data as a liquid level: two WaveLayer children fill the frame, and translationY
 * shifts the whole view down so the wave tops sit at the level. The base level comes from the
 * traffic package summary, read on attach and updated by DataUpdateEvent, and maps the left/total
 * share into 0.15 to 0.80. setPercent raises the displayed level above that base, and
 * setFullFilled overrides both with a full level. moveToLevel turns a level into a translation,
 * and onSizeChanged applies the pending level once the first real height exists.
 */
package com.opera.max.ui.v5;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.opera.max.core.traffic_package.PackageQuery;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageSummary;
import com.opera.max.core.traffic_package.SummedItem;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.DataUpdateEvent;
import com.opera.max.ui.drarino.chart.ChartUtils;

import java.util.ArrayList;
import com.drarino.max.R;

public class WaveView extends FrameLayout {
    private final ArrayList<WaveLayer> waves;
    /**
     * Largest wave amplitude so far; moveToLevel lifts the view by it so the waves can swing above
     * the top.
     */
    private int offset = 0;
    private ValueAnimator animator = null;
    private float baseLevel = 0f;    // 0f ~ 1f
    /**
     * Level targeted whenever fullFilled is off; setPercent and the reset paths keep it at or
     * above baseLevel.
     */
    private float displayedLevel = 0f;
    /**
     * Set by the first onSizeChanged; until then, a moveToLevel at zero height requests layout
     * instead of moving.
     */
    private boolean laidOut = false;
    private boolean fullFilled = false;

    public WaveView(Context context) {
        super(context);
        waves = new ArrayList<WaveLayer>();
        initWaves();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waves = new ArrayList<WaveLayer>();
        initWaves();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        waves = new ArrayList<WaveLayer>();
        initWaves();
    }

    private void initWaves() {
        addWave(0.3f, (int) getResources().getDimension(R.dimen.wave_1));
        addWave(0.1f, (int) getResources().getDimension(R.dimen.wave_2));
        animator = ObjectAnimator.ofFloat(this, "translationY", 0, 0);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void setFullFilled(boolean fullFilled) {
        if (this.fullFilled != fullFilled) {
            this.fullFilled = fullFilled;
            if (this.fullFilled) {
                moveToLevel(1f, false);
            } else {
                // Leaving full fill restores the displayed level, raised to at least baseLevel.
                if (this.displayedLevel < this.baseLevel) {
                    this.displayedLevel = this.baseLevel;
                }
                moveToLevel(displayedLevel, false);
            }
        }
    }

    /** Set percent. Percent: 0f ~ 1.0f */
    public void setPercent(float percent) {
        // An out-of-range percent is ignored. The curve is quadratic: with baseLevel 0.345 and
        // percent 0.5, level is 0.345 + 0.655 * 0.25 = 0.50875. While fullFilled, only
        // displayedLevel is stored, and it is applied when full fill ends.
        if (!(percent < 0 | percent > 1.0f)) {
            float continuous = percent * percent;
            float level = (1.0f - baseLevel) * continuous + baseLevel;
            if (!ChartUtils.approxEquals(level, displayedLevel)) {
                displayedLevel = level;
                if (!fullFilled) {
                    moveToLevel(displayedLevel, false);
                }
            }
        }
    }

    private void moveToLevel(float level, boolean smooth) {
        // A running move is cancelled first, so a new smooth move starts from the current
        // translationY.
        if (animator.isRunning()) {
            animator.cancel();
        }

        int height = getHeight();
        if (height > 0) {
            // For height 1000, offset 30 and level 0.5: 970 * 0.5 - 30 = 455. Level 1 gives -30,
            // which puts the wave swings above the top so the fill covers the view, and level 0
            // gives 940.
            float newY = (height - offset) * (1.0f - level) - offset;
            if (smooth) {
                animator.setFloatValues(getTranslationY(), newY);
                animator.start();
            } else {
                setTranslationY(newY);
            }
        } else if (!laidOut) {
            requestLayout();
        }
    }

    /**
     * Adds a wave to the layout, and resets all waves' margins.
     *
     * @param moveRate  move rate
     * @param amplitude wave's amplitude
     *
     * @return index of the added wave in the layout
     */
    private int addWave(float moveRate, int amplitude) {
        // Keeps the lowest points of the waves aligned at offset: adding amplitude 20 and then 30
        // gives the first wave a top margin of 10 and sets offset to 30. A smaller later amplitude
        // changes no margins.
        int delta = amplitude - offset;

        // create wave layer view
        WaveLayer wave = new WaveLayer(getContext());
        wave.setMoveRate(moveRate);
        wave.setAmplitude(amplitude);
        addView(wave, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // adjust wave margins
        if (delta > 0) {
            for (WaveLayer important1 : waves) {
                LayoutParams lp = (LayoutParams) important1.getLayoutParams();
                lp.setMargins(0, lp.topMargin + delta, 0, 0);
            }

            offset = amplitude;
        }

        waves.add(wave);

        requestLayout();

        return waves.size() - 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // The current summary is applied at once before registering, so the wave starts at the
            // known level and later updates arrive by event.
            PackageQuery.PackageQueryState state = PackageQueryHelper.getInstance().getCurrentState();
            PackageSummary summary = state == null ? null : state.getSummary();
            applyUsage(summary, false);
            EventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            EventBus.unregister(this);

            // end() jumps to the final translationY rather than leaving the view mid-move.
            if (animator.isRunning()) {
                animator.end();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the first real size applies the stored level; later size changes keep the current
        // translationY.
        if (!laidOut) {
            if (this.displayedLevel < this.baseLevel) {
                this.displayedLevel = this.baseLevel;
            }
            moveToLevel(displayedLevel, false);
            laidOut = true;
        }
    }

    public void onEventMainThread(DataUpdateEvent event) {
        if (event.isSummaryUpdated()) {
            // Event updates animate over 500 ms, while the attach-time value is applied at once.
            applyUsage(event.summary, true);
        }
    }

    private void applyUsage(PackageSummary summary, boolean smooth) {
        if (summary == null) {
            return;
        }

        SummedItem summedItem = summary.getSummedItem();

        if (summedItem == null) {
            return;
        }

        // Invalid totals, non-positive totals and negative remainders all count as empty, which
        // gives the 0.15 floor.
        if (!summedItem.isTotalValid() || !summedItem.isLeftValid()) {
            baseLevel = 0f;
        } else {
            int left = summedItem.left;
            int total = summedItem.total;

            if (total <= 0) {
                baseLevel = 0f;
            } else if (left < 0) {
                baseLevel = 0f;
            } else {
                baseLevel = (float) left / total;
            }
        }

        if (baseLevel > 1f) {
            baseLevel = 1f;
        } else if (baseLevel < 0f) {
            baseLevel = 0f;
        }

        // Maps the share into 0.15 to 0.80: 300 left of a 1000 total gives 0.15 + 0.3 * 0.65 =
        // 0.345, and more left than total clamps to 0.80.
        baseLevel = 0.15f + (baseLevel * 0.65f);
        if (!fullFilled) {
            moveToLevel(baseLevel, smooth);
        }
    }
}
