/*
 * A 0–100 SeekBar is mapped onto levels numbered from 0, one per level text read from XML, with
 * progress 100 standing for the last level. Label marks, spacers and texts are built in
 * onFinishInflate, and a layout listener on the last mark moves each text under its mark. An
 * internal change listener tracks the current level, restyles the thumb, marks and texts, snaps
 * the thumb to the nearest level on release, and then forwards events to an optional external
 * listener. A StyleProvider, once set, supplies the progress, thumb and per-mark drawables.
 */
package com.opera.max.ui.v6;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.opera.max.AppAttrs;
import com.opera.max.util.DrawableUtil;
import com.drarino.max.R;

import java.util.ArrayList;

/* Seek bar that snaps to discrete levels, each with a text label */
public class DiscreteSeekBar extends FrameLayout {

    private LinearLayout labelLayout;
    private LinearLayout textLayout;
    private SeekBar seekBar;
    private View.OnTouchListener touchListener;
    private float normalTextSize;
    private float selectedTextSize;
    /**
     * Current level; it starts at 0 and changes only when a progress change moves to a different
     * level.
     */
    private int level;
    private CharSequence[] levelTexts;
    private String description;
    private TextView descView;
    private StyleProvider styleProvider;
    private SeekBar.OnSeekBarChangeListener listener;

    /**
     * Clamps the index into range, so -1 gives the first text and a too-large index gives the
     * last. Returns null when there are no texts.
     */
    public CharSequence getLevelText(int index) {
        if (levelTexts == null || levelTexts.length <= 0) {
            return null;
        } else {
            return levelTexts[Math.min(levelTexts.length - 1, Math.max(0, index))];
        }
    }

    /**
     * Ignores out-of-range indexes; the label view is updated only if onFinishInflate has already
     * created it.
     */
    public void setLevelText(int index, CharSequence text) {
        if (levelTexts == null || index < 0 || index >= levelTexts.length) {
            return;
        }
        levelTexts[index] = text;
        if (index < textLayout.getChildCount()) {
            ((TextView) textLayout.getChildAt(index)).setText(text);
        }
    }

    public void setDescription(String description) {
        this.description = description;
        updateDescription();
    }

    /**
     * Returns progress in level units rather than 0–1. With 4 texts there are 3 segments of 100/3
     * = 33, so progress 50 gives 1.52.
     */
    private float progressToFraction(int progress) {
        return (float) progress / (100 / getSegmentCount());
    }

    /**
     * Rounds to the nearest level: with 4 texts, progress 50 gives 2 and progress 100 gives 3.03,
     * which rounds to 3.
     */
    public int getLevel(int progress) {
        return (int) Math.rint(progressToFraction(progress));
    }

    public int getProgress(int level) {
        int segmentProgress = 100 / getSegmentCount();
        // The last level maps to 100 rather than level × segment, since integer division would
        // leave it short: 3 × 33 is only 99.
        return level < getSegmentCount() ? level * segmentProgress : 100;
    }

    public int getProgress() {
        return this.seekBar.getProgress();
    }

    public int getLevel() {
        return level;
    }

    public void setProgress(int progress) {
        this.seekBar.setProgress(progress);
    }

    /**
     * Goes through the SeekBar, so the change listener updates level, thumb and labels as usual.
     */
    public void setLevel(int level) {
        this.seekBar.setProgress(getProgress(level));
    }

    /**
     * Reapplies text sizes and selection for the current level, which a progress change alone does
     * not do if the level stays the same.
     */
    public void updateLevelState() {
        updateLabelStyles(level);
    }

    public void setListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setStyleProvider(StyleProvider styleProvider) {
        this.styleProvider = styleProvider;
        applyStyle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inflate(getContext(), R.layout.v5_discrete_seekbar, this);

        labelLayout = (LinearLayout) findViewById(R.id.level_label);
        textLayout = (LinearLayout) findViewById(R.id.level_text);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        descView = (TextView) findViewById(R.id.level_desc);

        // Texts exist only when they came from XML attributes. The label row alternates marks and
        // spacers, and its last child is the last mark.
        if (levelTexts != null) {
            for (int i = 0; i < levelTexts.length; i++) {
                addLevelLabel(i);
            }

            // When the last mark is laid out, every mark has its final position, so the texts can
            // be centered.
            labelLayout.getChildAt(labelLayout.getChildCount() - 1).addOnLayoutChangeListener(new ScaleLayoutListener());
        }

        updateDescription();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                updateScaleIndicators(progressToFraction(progress));

                // The thumb and label styles change only on a level change, not on every progress
                // step.
                if (level != getLevel(progress)) {
                    level = getLevel(progress);
                    updateThumb(level);
                    updateLabelStyles(level);
                }

                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, b);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps to the nearest level on release: with 4 texts, releasing at 50 moves to
                // level 2, which is progress 66. This setProgress runs onProgressChanged again
                // before the external listener hears the stop.
                DiscreteSeekBar.this.seekBar.setProgress(getProgress(getLevel(seekBar.getProgress())));
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /**
     * Needs the inflated SeekBar, so the provider must be set after onFinishInflate. The int level
     * serves as the fraction because both are in level units.
     */
    private void applyStyle() {
        if (styleProvider != null) {
            Drawable progressDrawable = styleProvider.getProgressDrawable();
            if (progressDrawable != null) {
                seekBar.setProgressDrawable(progressDrawable);
            }
            updateThumb(level);
            updateScaleIndicators(level);
        }
    }

    private void updateThumb(int level) {
        if (styleProvider != null) {
            Drawable thumb = styleProvider.getThumbDrawable(level);
            if (thumb != null) {
                seekBar.setThumb(thumb);
            }
        }
    }

    private void updateScaleIndicators(float progressFraction) {
        if (styleProvider != null) {
            // Counts only views with the scale id, so spacers are skipped and the marks are
            // numbered 0, 1, 2 and so on.
            int scaleIndex = 0;
            int scaleIndicatorCount = labelLayout.getChildCount();
            for (int i = 0; i < scaleIndicatorCount; i++) {
                View scale = labelLayout.getChildAt(i);
                if (scale.getId() == R.id.scale) {
                    DrawableUtil.setBackground(scale, styleProvider.getScaleDrawable(scaleIndex++, progressFraction), true);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch listener only watches; its result is ignored and the event still goes to the
        // normal handling.
        if (this.touchListener != null) {
            this.touchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    private void updateDescription() {
        // Before inflation descView is null, so the description is just stored and shown later
        // from onFinishInflate.
        if (descView != null) {
            descView.setText(description != null ? description : "");
            descView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        }
    }

    private void addLevelLabel(int index) {
        // A zero-width spacer with weight 1 goes before every mark except the first, which spreads
        // the marks evenly across the row.
        if (index > 0) {
            labelLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.v5_discrete_seekbar_label, labelLayout, true);

        // The text keeps its natural width and a fixed height; layoutLabels sets its horizontal
        // position later.
        TextView text = (TextView) layoutInflater.inflate(R.layout.v5_discrete_seekbar_label_text, textLayout, false);
        text.setText(levelTexts[index]);
        final int height = getContext().getResources().getDimensionPixelSize(R.dimen.v5_seekbar_text_label_height);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        textLayout.addView(text, params);
    }

    class ScaleLayoutListener implements OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            layoutLabels();
        }
    }

    /**
     * Puts each text's center under the matching mark's center and keeps it inside the row's
     * padding. For a mark centered at 20 px, a 60 px text would start at -10, so it is moved to
     * the left padding instead.
     */
    private void layoutLabels() {
        ArrayList<Float> centers = new ArrayList<>();
        for (int i = 0; i < labelLayout.getChildCount(); i++) {
            View scale = labelLayout.getChildAt(i);
            if (scale.getId() == R.id.scale) {
                centers.add(scale.getX() + scale.getWidth() / 2f);
            }
        }

        for (int i = 0; i < textLayout.getChildCount() && i < centers.size(); i++) {
            View levelTextView = textLayout.getChildAt(i);
            float leftPos = centers.get(i) - levelTextView.getWidth() / 2f;
            leftPos = Math.max(textLayout.getPaddingLeft(), leftPos);
            leftPos = Math.min(textLayout.getWidth() - textLayout.getPaddingRight() - levelTextView.getWidth(), leftPos);
            levelTextView.setX(leftPos);
        }
    }

    /**
     * Without attributes the text sizes stay 0 and there are no level texts. Index 0 holds the
     * level text array and index 1 the description.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            normalTextSize = getContext().getResources().getDimension(R.dimen.discrete_seek_bar_label_normal);
            selectedTextSize = getContext().getResources().getDimension(R.dimen.discrete_seek_bar_label_selected);
            // Load attributes
            final TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, AppAttrs.Styleables.DiscreteSeekBar, defStyle, 0);

            levelTexts = typedArray.getTextArray(0);
            description = typedArray.getString(1);
            typedArray.recycle();
        }
    }

    private int getSegmentCount() {
        // Level texts minus one, but never below 1, so fewer than two texts still give a usable
        // divisor for the progress math.
        return levelTexts != null && levelTexts.length > 1 ? levelTexts.length - 1 : 1;
    }

    private void updateLabelStyles(int level) {
        for (int i = 0; i < textLayout.getChildCount(); i++) {
            TextView text = (TextView) textLayout.getChildAt(i);
            // Sizes are in pixels because they come from dimension resources; only the current
            // level's text is enlarged and selected.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, level == i ? selectedTextSize : normalTextSize);
            text.setSelected(level == i);
        }
    }

    public DiscreteSeekBar(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Supplies drawables; any method may return null to keep what the SeekBar already has.
     */
    interface StyleProvider {
        Drawable getScaleDrawable(int scaleIndex, float progressFraction);
        Drawable getThumbDrawable(int level);
        Drawable getProgressDrawable();
    }
}
