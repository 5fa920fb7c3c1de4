package com.opera.max.ui.v2;

import android.support.v4.view.u311e;

final class PageChangeListener implements u311e {
    final CirclePageTabIndicator indicator;

    private PageChangeListener(CirclePageTabIndicator indicator) {
        this.indicator = indicator;
    }

    PageChangeListener(CirclePageTabIndicator indicator, byte b) {
        this(indicator);
    }

    @Override
    public final void α(int position, float positionOffset, int positionOffsetPixels) {
        indicator.currentPage = position;
        indicator.positionOffset = positionOffset;
        indicator.invalidate();
    }

    @Override
    public final void β(int state) {
    }

    @Override
    public final void α(int position) {
        indicator.currentPage = position;
        indicator.positionOffset = 0.0F;
        if (indicator.pageListener != null) {
            indicator.pageListener.α(position);
        }
    }
}
