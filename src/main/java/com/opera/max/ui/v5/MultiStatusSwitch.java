/*
 * Shows one drawable at a time from an ordered list, and the index of the shown drawable is the
 * switch's status. The list is read from an array resource named in the view's styled attribute,
 * or replaced through setDrawables. After inflation the switch shows status 0 and moves on with
 * each click. With a SwitchStatusInterop set, the interop picks the next status and is told the
 * result. Without one, clicks step to the next index and wrap back to 0. Status stays -1 until a
 * valid value is first set.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.ui.v5.theme.ThmImageView;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

public class MultiStatusSwitch extends ThmImageView {
	final List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Starting at -1 means the setStatus(0) in onFinishInflate is never skipped by the equal-value
	 * check, so the first drawable is actually applied.
	 */
	int status = -1;
	SwitchStatusInterop interop;

	public MultiStatusSwitch(Context context) {
		super(context);
		loadAttributes(context, null);
	}

	public MultiStatusSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public MultiStatusSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		// The layout editor gets no drawables and so shows no status image.
		if (isInEditMode()) {
			return;
		}

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStatusSwitch);
		// Index 0 of the styleable holds the id of an array resource whose entries are drawable
		// ids; 0 means none was given.
		int drawableResId = a.getResourceId(0, 0);
		a.recycle();
		if (drawableResId != 0) {
			TypedArray ta = context.getResources().obtainTypedArray(drawableResId);
			int count = ta.length();
			for (int i = 0; i < count; i++) {
				int resId = ta.getResourceId(i, 0);
				// Entries with no resource id are skipped, so a status is a position in the loaded
				// list, not in the resource array.
				if (resId != 0) {
					drawables.add(context.getResources().getDrawable(resId));
				}
			}
			ta.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// With an empty list this call is ignored and status stays -1.
		setStatus(0);

		setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(final View v) {
				if (interop != null) {
					// The interop receives the current status, which can be -1 if nothing has been
					// shown yet.
					int newStatus = interop.getNextStatus(status);
					// an invalid answer falls back to the next status in order
					if (!isValidStatus(newStatus)) {
						if (drawables.isEmpty()) {
							newStatus = 0;
						} else {
							// Example with 3 drawables: status 2 gives (2 + 1) % 3 = 0, and status
							// -1 gives 0.
							newStatus = (status + 1) % getStatusCount();
						}
					}
					setStatus(newStatus);
					// Passes the status after setStatus, which is unchanged when the chosen value
					// was invalid, as with 0 on an empty list.
					interop.onStatusChanged(MultiStatusSwitch.this, status);
				} else {
					if (drawables.isEmpty()) {
						setStatus(0);
					} else {
						setStatus((status + 1) % getStatusCount());
					}
				}

			}
		});
		updateBounds();
	}

	/**
	 * Out-of-range values and the current value are ignored, so the image is replaced only on a
	 * real change.
	 */
	public void setStatus(final int status) {
		if (!isValidStatus(status)) {
			return;
		}
		if (status == this.status) {
			return;
		}
		this.status = status;
		setImageDrawable(drawables.get(this.status));
	}

	final boolean isValidStatus(final int status) {
		return status >= 0 && status < drawables.size();
	}

	public int getStatus() {
		return status;
	}

	public int getStatusCount() {
		return drawables.size();
	}

	/**
	 * The current status is kept, and the image is not swapped until setStatus gets a different
	 * valid value.
	 */
	public void setDrawables(final List<Drawable> drawables) {
		this.drawables.clear();
		this.drawables.addAll(drawables);
		updateBounds();
	}

	public void setSwitchStatusInterop(SwitchStatusInterop switchStatusInterop) {
		this.interop = switchStatusInterop;
	}

	private void updateBounds() {
		if (!drawables.isEmpty()) {
			for (Drawable drawable : drawables) {
				// Each drawable gets bounds set to its own intrinsic size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
		}
	}
}
