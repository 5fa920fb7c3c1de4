/*
 * A vertical list card whose rows are produced by an AppsUsageAdapter. bindUsage maps a health
 * level to a colour and hands the list to the adapter. A data-set observer then hides the card
 * when the list is empty and re-binds one child per item. An icon cache is created on attach and
 * cleared on detach.
 */
package com.opera.max.ui.lockscreen;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.opera.max.R;
import com.opera.max.core.web.AppUsage;
import com.opera.max.web.IconCache;

import java.util.List;

public class AppsUsageCard extends LinearLayout {

    AppsUsageAdapter mAdapter;
    private IconCache mIconsCache;

    public AppsUsageCard(Context context) {
        super(context);
    }

    public AppsUsageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppsUsageCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIconsCache.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIconsCache = new IconCache(3);
    }

    /**
     * Creates the cache lazily when it is asked for before onAttachedToWindow has run.
     */
    final IconCache getIconsCacheWrapper() {
        if (mIconsCache == null) {
            mIconsCache = new IconCache(3);
        }
        return mIconsCache;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setOrientation(VERTICAL);
        mAdapter = new AppsUsageAdapter(this);
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public final void onChanged() {
                if (mAdapter.getCount() <= 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    // getChildAt returns null past the last child, and the returned view is
                    // discarded. So the adapter itself must place or update the row for each
                    // position; for example, with 5 children and 3 items, children 0 to 2 are
                    // reused and the next step removes 2 rows.
                    mAdapter.getView(i, AppsUsageCard.this.getChildAt(i), AppsUsageCard.this);
                }
                // Rows left from a longer list go.
                removeViews(mAdapter.getCount(), getChildCount() - mAdapter.getCount());
            }
        });
    }

    public final void bindUsage(List<AppUsage> usageList, HealthStatus level) {
        // A null list is ignored, and the card keeps its current rows.
        if (usageList != null) {
            int color = 0;
            switch (level) {
                case BAD:
                    color = getContext().getResources().getColor(R.color.level_bad);
                    break;
                case NORMAL:
                    color = getContext().getResources().getColor(R.color.level_normal);
                    break;
                case GOOD:
                // Any level other than BAD or NORMAL uses the good colour.
                default:
                    color = getContext().getResources().getColor(R.color.level_good);
                    break;
            }
            mAdapter.setItems(usageList, color);
        }
    }

}
