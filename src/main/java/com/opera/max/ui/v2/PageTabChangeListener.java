/*
 * Passes ViewPager page events on to a PageTabControl. It keeps the control's position, offset and
 * scrolling flag in step, and stops its tab animation when paging goes idle or the user starts
 * dragging.
 */
package com.opera.max.ui.v2;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PageTabChangeListener implements ViewPager.OnPageChangeListener {
	/*package-private*/ PageTabControl tabControl;

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.tabControl.position = position;
		this.tabControl.positionOffset = positionOffset;

		View selectedTabTitle = this.tabControl.tabStrip.getChildAt(position);
		// Scroll distance within the current tab title; for example, a 200 px title at offset 0.25
		// gives 50 px.
		final float extraOffset = selectedTabTitle.getWidth() * positionOffset;
		PageTabControl.access$1000(this.tabControl, position, extraOffset);

		this.tabControl.invalidate();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			this.tabControl.animating = false;
			if (this.tabControl.animator != null) {
				this.tabControl.animator.cancel();
			}
		}

		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			this.tabControl.animating = false;
			if (this.tabControl.animator != null) {
				this.tabControl.animator.cancel();
			}
		}

		this.tabControl.scrolling = state != ViewPager.SCROLL_STATE_IDLE;
	}

	@Override
	public final void onPageSelected(int position) {
		// While a scroll is in progress, onPageScrolled already tracks the position, so the
		// position is set here only when paging is idle.
		if (!this.tabControl.scrolling) {
			this.tabControl.position = position;
		}
		if (this.tabControl.pageListener != null) {
			this.tabControl.pageListener.onTabSelected(position);
		}
		this.tabControl.setTabSelected(position);
	}
}
