/*
 * Base for a clickable view that opens a SelectorPopup listing a TrafficListAdapter's items.
 * Subclasses supply the adapter and react to selection changes. setup must run before any click,
 * selection or width call, because it creates both the adapter and the popup. release dismisses a
 * showing popup and releases the adapter.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.opera.max.custom_views.BaseSpinner;
import com.drarino.max.R;

public abstract class PopupSelectorView extends BaseSpinner {
	// Fields

	protected TextView label;
	TrafficListAdapter adapter;
	StatusListener listener;
	/**
	 * Stays -1 until a selection is made; the popup's click handler compares it with each source
	 * id.
	 */
	long selectedId = -1L;
	protected int where = 0;
	private SelectorPopup popup;

	// Construction

	protected PopupSelectorView(final Context context) {
		super(context);
	}

	protected PopupSelectorView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	protected PopupSelectorView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// Public methods

	public final void useFullWidth() {
		this.popup.setFullWidth();
	}

	public void setWhere(int where) {
		this.where = where;
	}

	public final void setup(final int startMode) {
		this.setClickable(true);

		// The adapter is created first because the SelectorPopup constructor reads it.
		this.adapter = createAdapter(startMode);
		this.popup = new SelectorPopup(this);
	}

	// Overrides

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.label = (TextView) findViewById(R.id.title);
	}

	@Override
	public boolean performClick() {
		// The popup opens only when the superclass did not handle the click, and the click is
		// always reported as handled.
		if (!super.performClick()) {
			if (!this.popup.isShowing()) {
				this.popup.showPopup();
			}
		}
		return true;
	}

	@Override
	protected final void release() {
		super.release();
		if (this.popup != null && this.popup.isShowing()) {
			this.popup.dismiss();
		}
		if (this.adapter != null) {
			this.adapter.release();
		}
	}

	// Protected methods

	protected abstract TrafficListAdapter createAdapter(int where);

	protected abstract void onSelectedIdChanged(final long id);

	// Public methods

	public void setListener(StatusListener statusListener) {
		this.listener = statusListener;
	}

	public final void setSelectedId(long id) {
		this.selectedId = id;
		this.adapter.setSelectedId(id);
		onSelectedIdChanged(id);
	}

	protected final void refreshWidth() {
		this.popup.expandWidth();
	}
}
