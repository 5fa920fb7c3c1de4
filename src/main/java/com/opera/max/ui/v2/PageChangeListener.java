/*
 * Passes ViewPager scroll events to a CirclePageTabIndicator. While scrolling, it stores the page
 * and the fractional offset and redraws the indicator. On selection, it resets the offset to zero
 * and passes the page to the indicator's own listener, if there is one. The scroll state callback
 * is ignored.
 */
package com.opera.max.ui.v2;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final CirclePageTabIndicator indicator;

    private PageChangeListener(CirclePageTabIndicator indicator) {
        this.indicator = indicator;
    }

    PageChangeListener(CirclePageTabIndicator indicator, byte b) {
        this(indicator);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.currentPage = position;
        indicator.positionOffset = positionOffset;
        indicator.invalidate();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        indicator.currentPage = position;
        indicator.positionOffset = 0.0F;
        if (indicator.pageListener != null) {
            indicator.pageListener.onPageSelected(position);
        }
    }
}
