/*
 * Turns a SeekBar into evenly stepped stops, one for each option read from the ComboBox style
 * attributes, with tick marks, a label row and an optional description. onFinishInflate builds the
 * ticks and labels and hooks an internal listener. That listener maps progress to a level,
 * enlarges and selects the matching label, forwards every event to the caller's listener and snaps
 * the thumb to the nearest stop on release. The label and seek bar views exist only after
 * inflation, so methods that touch them need onFinishInflate to have run.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.drarino.max.R;

public class DiscreteSeekBar extends FrameLayout {
	private LinearLayout tickContainer;
	private LinearLayout labelContainer;
	SeekBar seekBar;
	private TextView descriptionView;
	private CharSequence[] options;
	private String description;
	/**
	 * Pixel sizes for labels; they are loaded only when attributes are given and otherwise stay 0.
	 */
	private float normalTextSize;
	private float selectedTextSize;
	/**
	 * Level derived from the last progress change; it starts at 0.
	 */
	int level;
	OnSeekBarChangeListener changeListener;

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

	public final void setOptionText(int position, CharSequence text) {
		// Out-of-range positions are ignored; the label view is updated only if it has already
		// been inflated.
		if (options != null && position >= 0 && position < options.length) {
			options[position] = text;
			if (position < labelContainer.getChildCount()) {
				((TextView) labelContainer.getChildAt(position))
						.setText(text);
			}
		}
	}

	public void setDescription(String text) {
		description = text;
		updateDescription();
	}

	public final int progressToLevel(int progress) {
		// Divides by the integer step 100 / segments and rounds to the nearest level, with halves
		// going to the even level. With 3 options the step is 50: progress 74 gives 1.48, which is
		// level 1, and 75 gives 1.5, which is level 2.
		return (int) Math.rint((float) progress
				/ (float) (100 / getSegmentCount()));
	}

	public final int levelToProgress(int level) {
		int unit = 100 / getSegmentCount();
		// Levels at or past the segment count map to 100, so the last stop reaches the end. With 4
		// options the step is 33, and 3 times 33 would give only 99.
		return level < getSegmentCount() ? level * unit : 100;
	}

	/**
	 * The label of the stop at this level, as given in the options; empty for a level with no
	 * label.
	 */
	public final CharSequence getValueForLevel(int level) {
		if (options != null && level >= 0 && level < options.length && options[level] != null) {
			return options[level];
		}
		return "";
	}

	public int getProgress() {
		return seekBar.getProgress();
	}

	public int getLevel() {
		return level;
	}

	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

	public void setLevel(int level) {
		// Going through the seek bar triggers the internal listener, which updates level and label
		// styling.
		seekBar.setProgress(levelToProgress(level));
	}

	public final void refreshSelection() {
		updateSelection(level);
	}

	public void setListener(OnSeekBarChangeListener listener) {
		this.changeListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View root = inflate(getContext(), R.layout.discrete_seekbar_3, this);
		tickContainer = (LinearLayout) root
				.findViewById(R.id.ticks_container);
		labelContainer = (LinearLayout) root
				.findViewById(R.id.label_container);
		seekBar = (SeekBar) root.findViewById(R.id.seekbar);
		descriptionView = (TextView) root.findViewById(R.id.description);

		TextView optionView;
		LinearLayout.LayoutParams params;
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				// An empty weighted spacer goes before every tick except the first, so the ticks
				// spread evenly across the row.
				if (i > 0) {
					View leftTick = new View(getContext());
					tickContainer.addView(leftTick,
							new LinearLayout.LayoutParams(0, 1, 1));
				}
				LayoutInflater inflater = LayoutInflater.from(getContext());
				inflater.inflate(R.layout.discrete_seekbar_tick_3, tickContainer,
						true);
				optionView = (TextView) inflater.inflate(
						R.layout.discrete_seekbar_option_3, labelContainer, false);
				optionView.setText(options[i]);
				int imgResId = R.dimen.discrete_seekbar_as_tall_as_thumb;
				int imgSize = getContext().getResources().getDimensionPixelSize(
						imgResId);
				// All labels except the last share the width equally and the last wraps its
				// content, so each label begins at its stop; the height matches the thumb
				// dimension.
				if (i < options.length - 1) {
					params = new LinearLayout.LayoutParams(0, imgSize, 1);
				} else {
					params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, imgSize);
				}
				labelContainer.addView(optionView, params);
			}
		}
		updateDescription();
		// The listener is attached only after the views it updates exist.
		seekBar.setOnSeekBarChangeListener(internalListener);
	}

	private void updateDescription() {
		if (descriptionView != null) {
			descriptionView.setText(description == null ? "" : description);
			descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE
					: View.VISIBLE);
		}
	}

	private void readAttributes(AttributeSet attrs, int defStyle) {
		// Without attributes, options stay null, which means one segment and no labels.
		if (attrs != null) {
			normalTextSize = getContext().getResources().getDimension(
					R.dimen.discrete_seekbar_option_normal_size);
			selectedTextSize = getContext().getResources().getDimension(
					R.dimen.discrete_seekbar_option_selected_size);

			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.ComboBox, defStyle, 0);
			options = a.getTextArray(R.styleable.ComboBox_oupEntries);
			description = a.getString(R.styleable.ComboBox_oupHint);
			a.recycle();
		}
	}

	private int getSegmentCount() {
		// Fewer than two options still gives 1, which keeps the conversions from dividing by zero.
		return options != null && options.length > 1 ? options.length - 1 : 1;
	}

	private OnSeekBarChangeListener internalListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Label styling is redone only when the level changes, but the caller is told of every
			// progress change.
			if (level != progressToLevel(progress)) {
				level = progressToLevel(progress);
				updateSelection(level);
			}
			if (changeListener != null) {
				changeListener.onProgressChanged(seekBar, progress, fromUser);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (changeListener != null) {
				changeListener.onStartTrackingTouch(seekBar);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Snap the thumb to the nearest level
			DiscreteSeekBar.this.seekBar
					.setProgress(levelToProgress(progressToLevel(seekBar
							.getProgress())));
			// If snapping changed the progress, setProgress has already re-entered
			// onProgressChanged, so the caller sees the snapped value before this stop event.
			if (changeListener != null) {
				changeListener.onStopTrackingTouch(seekBar);
			}
		}
	};

	final void updateSelection(int level) {
		// Only the label whose index equals the level gets the selected size and selected state;
		// all others are reset to normal.
		for (int i = 0; i < labelContainer.getChildCount(); i++) {
			TextView view = (TextView) labelContainer.getChildAt(i);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					level == i ? selectedTextSize : normalTextSize);
			view.setSelected(level == i);
		}
	}
}
