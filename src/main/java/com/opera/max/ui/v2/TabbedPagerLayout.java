/*
 * A RelativeLayout that, once inflated, finds its MultiListenViewPager and CirclePageTabIndicator
 * children and binds the indicator to the pager. The u3c8 adapter may be set before or after
 * inflation: it is kept in a field and applied in onFinishInflate, or applied at once if the pager
 * already exists.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.opera.max.ui.drarino.MultiListenViewPager;
import com.drarino.max.R;

public class TabbedPagerLayout extends RelativeLayout {
    private android.support.v4.view.u3c8 pagerAdapter;

    public MultiListenViewPager viewPager;

    public TabbedPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerAdapter(android.support.v4.view.u3c8 adapter) {
        pagerAdapter = adapter;

        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewPager = (MultiListenViewPager)findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        CirclePageTabIndicator circlePageIndicator =
                        (CirclePageTabIndicator)findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
    }
}
