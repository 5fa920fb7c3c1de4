/*
 * Modal drop-down list anchored to a PopupSelectorView and showing that view's adapter items.
 * Showing it activates every card, reloads the items, sizes the window to its widest row and
 * scrolls to the selected row. Picking a different row updates the owner's selection and notifies
 * its listener. Dismissing it reloads the items, deactivates the cards and detaches the list view,
 * so the adapter stops rebinding rows.
 */
package com.opera.max.ui.v2;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.opera.max.core.util.AppTraffic;
import com.drarino.max.R;

/*package-private*/final class SelectorPopup extends ListPopupWindow {
	/**
	 * True when assertions are disabled for Assertions, in which case the explicit checks below
	 * are skipped.
	 */
	private static final boolean assertionsOff = !Assertions.class.desiredAssertionStatus();

	/*package-private*/final PopupSelectorView owner;
	private boolean fullWidth;
	private int width;

	// Construction and initialization

	public SelectorPopup(final PopupSelectorView owner) {
		super(owner.getContext(), null, 0, R.style.PopupPanel);

		this.owner = owner;

		this.setAnchorView(owner);
		// The superclass setter is called directly because this class's own setAdapter throws.
		super.setAdapter(owner.adapter);
		this.setPromptView(owner.adapter.getPromptView());
		this.setModal(true);
		this.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);

		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				final TrafficStatusCard item = (TrafficStatusCard) owner.adapter.getItem(index);
				final AppTraffic source = item.request.source;
				// Choosing the source that is already selected only closes the popup.
				if (owner.selectedId != source.getId()) {
					owner.setSelectedId(source.getId());

					if (owner.listener != null) {
						owner.listener.onDataReady(source);
					}
				}
				SelectorPopup.this.dismiss();
			}
		});

		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				owner.adapter.loadItems();
				owner.adapter.setAllSelected(false);
				owner.adapter.setListView(null);
			}
		});
	}

	// Public methods

	public final void setFullWidth() {
		this.fullWidth = true;
	}

	// Overrides

	@Override
	public final void setAdapter(final ListAdapter adapter) {
		throw new RuntimeException("Shouldn't be called");
	}

	// Public methods

	public final void showPopup() {
		this.owner.adapter.setAllSelected(true);
		this.owner.adapter.loadItems();

		this.width = measureContentWidth();
		this.setContentWidth(this.width);
		// The list view exists only after show, so the choice mode and the adapter's list view are
		// set afterwards.
		super.show();

		final ListView listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.owner.adapter.setListView(getListView());

		final int selectedPos = this.owner.adapter.findSelectedPosition();
		if (!assertionsOff && selectedPos < 0) throw new AssertionError();
		if (selectedPos >= 0) {
			listView.setSelection(selectedPos);
		}
	}

	// Protected methods

	protected final void expandWidth() {
		if (isShowing()) {
			final int width = measureContentWidth();

			// While the popup is shown its width only grows, and show is called again to apply the
			// new width.
			if (this.width < width) {
				this.width = width;
				this.setContentWidth(this.width);
				super.show();
			}
		}
	}

	// Private methods

	private int measureContentWidth() {
		int maxWidth = 0;

		final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		// The item view is reused as long as the item view type stays the same.
		int prevItemViewType = 0;
		View itemView = null;

		for (int i = 0; i < this.owner.adapter.getCount(); i++) {
			final int itemViewType = this.owner.adapter.getItemViewType(i);
			// A view is recycled only for items of the same view type; after a type change, the
			// next getView call gets null and inflates a new view.
			if (prevItemViewType != itemViewType) {
				prevItemViewType = itemViewType;
				itemView = null;
			}
			itemView = this.owner.adapter.getView(i, itemView, this.owner);
			itemView.measure(measureSpec, measureSpec);

			maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
		}

		this.owner.adapter.getPromptView().measure(measureSpec, measureSpec);
		maxWidth = Math.max(maxWidth, this.owner.adapter.getPromptView().getMeasuredWidth());

		int[] location = new int[2];
		this.owner.getLocationOnScreen(location);

		// Without full width, the popup may stretch from the anchor's left edge to the screen's
		// right edge.
		final int maxAvailableWidth = this.owner.getResources().getDisplayMetrics().widthPixels - (this.fullWidth ? 0 : location[0]);

		final Drawable backgroundDrawable = this.getBackground();
		if (backgroundDrawable != null) {
			final Rect padding = new Rect();
			backgroundDrawable.getPadding(padding);
			maxWidth += padding.left + padding.right;
		}

		// For example, a 1080 px screen with the anchor at x 200 allows 880 px, so content of 950
		// px plus 20 px padding is capped at 880 px; a non-positive limit leaves the width
		// unclamped.
		return maxAvailableWidth > 0 ? Math.min(maxAvailableWidth, maxWidth) : maxWidth;
	}
}
