/*
 * An ImageView that flips between an on and an off state when clicked. It shows one of three
 * drawables read from XML: the on or off image while enabled, and the disabled image otherwise.
 * Every state or enabled change goes through updateDrawable, and setOn notifies the optional
 * SwitchListener only when the state really changes.
 */
package com.opera.max.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.drarino.max.R;

public class ToggleImageButton extends ImageView implements View.OnClickListener {

	private Drawable onDrawable;
	private Drawable offDrawable;
	private Drawable disabledDrawable;

	private boolean on;

	private SwitchListener switchListener;

	public ToggleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	/**
	 * Reads the three drawables by index 0, 1 and 2 of the ToggleImageButton styleable. An
	 * undefined attribute gives a null drawable, which then shows as no image. The click handler
	 * is attached only if the view is clickable when it is inflated.
	 */
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageButton, defStyle, 0);

		onDrawable = ta.getDrawable(0);
		offDrawable = ta.getDrawable(1);
		disabledDrawable = ta.getDrawable(2);

		ta.recycle();

		if (isClickable()) {
			setOnClickListener(this);
		}

		updateDrawable();
	}

	@Override
	public void onClick(View v) {
		setOn(!on);
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (isEnabled() != enabled) {
			super.setEnabled(enabled);
			updateDrawable();
		}
	}

	/**
	 * Ignored while disabled, so clicks on a disabled button never flip the state. Passing the
	 * current value neither redraws nor fires the listener.
	 */
	public void setOn(boolean on) {
		if (isEnabled() && this.on != on) {
			this.on = on;
			updateDrawable();

			if (switchListener != null) {
				switchListener.onSwitch(this, this.on);
			}
		}
	}

	private void updateDrawable() {
		Drawable newDrawable = disabledDrawable;
		if (isEnabled()) {
			newDrawable = on ? onDrawable : offDrawable;
		}
		setImageDrawable(newDrawable);
	}

	public final boolean isOn() {
		return on;
	}

	public void setOnSwitchListener(SwitchListener listener) {
		switchListener = listener;
	}
}
