/*
 * Row widget with a title, an optional subtitle and a check box, configured from XML attributes.
 * The constructors only read the attributes into title, subTitle and checked. The child layout is
 * inflated and bound in onFinishInflate, which then pushes those values into the views. The text
 * setters store the value and call updateViews, which skips unbound views, so they work before
 * inflation. The check-box methods need onFinishInflate to have run first.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.ui.v5.theme.ThmBgRelativeLayout;
import com.opera.max.ui.v5.theme.ThmCheckBox;
import com.opera.max.ui.v5.theme.ThmTextView;
import com.drarino.max.R;

public class ToggleBox extends ThmBgRelativeLayout {

	@InjectView(R.id.v5_tb_title)
	private ThmTextView mTitleView;

	@InjectView(R.id.v5_tb_subtitle)
	private TextView mSubTitleView;

	@InjectView(R.id.v5_tb_toggle)
	private ThmCheckBox mToggleBtn;

	/**
	 * Kept apart from the views so values read or set before onFinishInflate are not lost.
	 */
	private String title;
	private String subTitle;
	/**
	 * Holds only the initial state from attributes; after inflation the check box holds the live
	 * state.
	 */
	private boolean checked;

	public ToggleBox(Context context) {
		super(context);
		readAttributes(null, 0);
	}

	public ToggleBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0);
	}

	public ToggleBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, defStyle);
	}

	public void setOnSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
		mToggleBtn.setOnCheckedChangeListener(listener);
	}
	
	public void setChecked(boolean checked) {
		mToggleBtn.setChecked(checked);
	}
	
	/**
	 * Disabling the row also disables the check box, so the box cannot be toggled on its own.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mToggleBtn.setEnabled(enabled);
	}
	
	public final boolean isChecked() {
		return mToggleBtn.isChecked();
	}

	public void setTitle(String title) {
		this.title = title;
		updateViews();
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
		updateViews();
	}
	
	public void setThmTextColorID(int colorId) {
		mTitleView.setThmTextColorID(colorId);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Inflates into this layout itself; injection must follow so that the ids exist.
		View.inflate(getContext(), R.layout.v5_toggle_box, this);
		ButterKnife.inject(this);
		updateViews();
		// Applied before callers can attach a switch listener, since setOnSwitchListener needs
		// mToggleBtn, which exists only from this point.
		mToggleBtn.setChecked(checked);
	}

	private void readAttributes(AttributeSet attrs, int defStyle) {
		// Index 1 is read as the title, 2 as the subtitle and 0 as the checked flag, which
		// defaults to false; the array is recycled once read.
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleBox,
				defStyle, 0);
		title = a.getString(1);
		subTitle = a.getString(2);
		checked = a.getBoolean(0, false);
		a.recycle();
	}

	private void updateViews() {
		// A null title leaves the title view's text untouched.
		if (mTitleView != null && title != null) {
			mTitleView.setText(title);
		}
		if (mSubTitleView != null) {
			// A null or empty subtitle hides the view entirely instead of leaving a blank line.
			if (TextUtils.isEmpty(subTitle)) {
				mSubTitleView.setVisibility(View.GONE);
			} else {
				mSubTitleView.setVisibility(View.VISIBLE);
				mSubTitleView.setText(subTitle);
			}
		}
	}
}
