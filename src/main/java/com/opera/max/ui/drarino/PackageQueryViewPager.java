/*
 * Shows one swipeable progress page per quota of the current traffic package for the configured
 * slot, each paired with a panel that is added to a separate panel container and shown or faded as
 * the pager moves. Pages are built on attachment and rebuilt whenever a non-error connection-state
 * event arrives for the same slot. Built pages are kept in a sparse array by quota index and
 * reused, so only missing indices are inflated. The page count is read from the package manager on
 * every call rather than stored, and the adapter serves pages straight from that array. setSlotId,
 * setPanelContainer and setPackageQueryView must be called before attachment, since attachment
 * reads the slot and page building uses the container and query view.
 */
package com.opera.max.ui.drarino;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.opera.max.core.AppSettings;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.traffic_package.usage.PackageUsageStats;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.SparseArrayUtil;
import com.opera.max.core.web.ConnectionStateEvent;
import com.drarino.max.R;

public class PackageQueryViewPager extends ViewPagerBase {

    /**
     * Panels are added in quota order as their pages are created and are later addressed by page
     * index.
     */
    PackageQueryPanelContainer panelContainer;
    private DrarinoPackageQueryView packageQueryView;
    private int slotId;
    /**
     * Keyed by quota index; entries are added but never removed here, so after a package shrinks
     * the extra pages stay in the array, out of the adapter's reach but still touched by
     * resetPages and the updatePages methods.
     */
    final SparseArray<PackageQueryProgressPage> pages = new SparseArray<PackageQueryProgressPage>();
    final PagerAdapter adapter = new PackageQueryPagerAdapter();
    /**
     * Index of the selected page, kept in step by onPageSelected and reset to 0 on attachment or
     * when it falls past the last page.
     */
    int currentPage;

    final PackageQueryAnimatorListener animatorListener = new PackageQueryAnimatorListener();

    private OnClickListener clickListener;

    /**
     * Bound to the main looper so the delayed hint runs on the UI thread; onDetachedFromWindow
     * clears all its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    boolean hintShown;

    /**
     * Holds the last started hint animation so cancelHint can stop it; null after cancelHint.
     */
    AnimatorSet hintAnimator;

    public PackageQueryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageQueryViewPager(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    private void buildPages(TrafficPackage trafficPackage) {

        SparseArray<TrafficQuota> quotas = trafficPackage.getQuotas();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        OnClickListener clickListener = this.clickListener;

        for (int i = 0, count = trafficPackage.getQuotaCount(); i < count; i++) {

            // Quotas are read by position with valueAt, so the page index matches the quota's
            // position in the sparse array, not its key.
            PackageUsageType usageType = quotas.valueAt(i).usageType;
            PackageQueryProgressPage page = pages.get(i);

            // A page already at this index is kept unchanged, including the usage type and header
            // title it was built with.
            if (page == null) {

                // Inflated with a null parent because the adapter adds the page to the pager
                // itself in instantiateItem.
                PackageQueryProgressPage inflate = (PackageQueryProgressPage) inflater
                        .inflate(R.layout.drarino_package_query_progress_page, null);
                PackageQueryPotuPanel inflate2 = (PackageQueryPotuPanel) inflater
                        .inflate(R.layout.drarino_package_query_panel, null);

                inflate2.setPackageUsageType(usageType);
                inflate.setSlotId(slotId);
                inflate.setPackageUsageType(usageType);

                int progressExceededHeaderTitle;

                // IDLE quotas get the idle-remaining header; every other usage type gets the
                // balance-exceeded header.
                switch (usageType) {
                    case IDLE:
                        progressExceededHeaderTitle = R.string.IDS_QUICK_CHECK_IDLE_REMAINING;
                        break;
                    default:
                        progressExceededHeaderTitle = R.string.IDS_QUICK_CHECK_BALANCE_EXCEEDED;
                }

                inflate.setProgressExceededHeaderTitle(progressExceededHeaderTitle);
                inflate.setPanel(inflate2);
                inflate.setPackageQueryView(packageQueryView);
                inflate.setOnClickListener(clickListener);
                panelContainer.addPanel(inflate2);

                pages.put(i, inflate);
            }
        }

        // getPageCount queries the manager's current package for the slot, not the trafficPackage
        // argument.
        int maxPageIndex = getPageCount() - 1;

        int currentPage = this.currentPage;
        if (currentPage > maxPageIndex) {
            currentPage = 0;
            this.currentPage = 0;
        }

        // Shows and raises the panel for the page about to be selected.
        setAlphaVisibleAndBringToFront(currentPage);

        // Detaching and reattaching the adapter makes the pager drop and re-instantiate its page
        // views, so newly built pages appear; setCurrentItem then restores the clamped index.
        adapter.notifyDataSetChanged();
        setAdapter(null);
        setAdapter(adapter);
        setCurrentItem(currentPage);
    }

    final void setAlphaVisibleAndBringToFront(int pageIndex) {
        panelContainer.setAlphaVisible(pageIndex);
        panelContainer.bringPanelToFront(pageIndex);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter is set as soon as the layout is inflated; the pages themselves are built on
        // attachment.
        setAdapter(adapter);
    }

    /**
     * The runnable is posted with a one-second delay and checks its conditions only when it fires,
     * so a page change or a stored flag in the meantime suppresses the hint.
     */
    public final void scheduleHint() {
        if (!hintShown) {
            final float distancePercent = 0.7F;
            // Once only: scrolls towards the next page and back to show that the pager can be swiped
            handler.postDelayed(new Runnable() {

                @Override
                public final void run() {
                    AppSettings settings = AppSettings.getInstance();
                    // Needs at least two pages, the first page selected, and no earlier hint
                    // recorded in the app settings.
                    if (adapter.getCount() > 1 && getCurrentItem() == 0 && !settings.isPagerHintShown()) {
                        // Stops any earlier hint animation before starting a new one.
                        cancelHint();
                        // Example: on a 1080-pixel-wide pager the offset is (int)(1080 * 0.7) =
                        // 756 pixels.
                        int offset = (int) (getWidth() * distancePercent);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // The two animators run one after the other, two seconds in total: out to
                        // the offset with deceleration, then back to zero with acceleration; each
                        // tick scrolls the pager through animatorListener.
                        ValueAnimator animA = ObjectAnimator.ofInt(new int[] { 0, offset });
                        animA.setDuration(1000L);
                        animA.setInterpolator(new DecelerateInterpolator());
                        animA.addUpdateListener(animatorListener);
                        ValueAnimator animB = ObjectAnimator
                                .ofInt(new int[] { offset, 0 });
                        animB.setDuration(1000L);
                        animB.setInterpolator(new AccelerateInterpolator());
                        animB.addUpdateListener(animatorListener);
                        animatorSet.playSequentially(animA, animB);
                        hintAnimator = animatorSet;
                        animatorSet.start();
                        // The flag is stored as soon as the hint starts, so it is not shown again
                        // even if it is cancelled midway.
                        settings.markPagerHintShown();
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Does nothing when no hint animation is stored.
     */
    final void cancelHint() {
        if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator = null;
        }
    }

    /**
     * Cross-fades panels during a drag: the first scroll callback of a drag records the start page
     * and the direction, and later callbacks for that same position turn the scroll offset into a
     * fade value.
     */
    private final OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        // Null between drags; true when the drag moves towards the next page, false when it moves
        // towards the previous one.
        private Boolean isTargetPage;
        private int scrollState;
        private int targetPage;
        private int startPage;

        @Override
        public final void onPageSelected(int position) {
            currentPage = position;
            setAlphaVisibleAndBringToFront(position);
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll state 1: dragging
            if (scrollState == 1 && isTargetPage == null) {
                boolean z;
                // ViewPager reports the leftmost visible page, so position equals the current item
                // when dragging forward and is one less when dragging backward.
                if (getCurrentItem() != position) {
                    z = false;
                } else {
                    z = true;
                }
                isTargetPage = Boolean.valueOf(z);
                startPage = getCurrentItem();
                targetPage = position;
                setAlphaVisibleAndBringToFront(startPage);
            }

            // Scroll state 0: idle
            if (scrollState != 0 && targetPage == position && isTargetPage != null) {
                float alpha;

                // Example: dragging forward from page 2 with offset 0.3 passes 0.7; dragging back
                // from page 2 (position 1) with offset 0.8 passes 0.8. In both directions the
                // value starts near 1 and falls as the neighbouring page comes in.
                if (isTargetPage) {
                    alpha = 1.0F - positionOffset;
                } else {
                    alpha = positionOffset;
                }

                panelContainer.fadeBetweenPanels(startPage, alpha);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            scrollState = state;

            // Clears the drag record on idle so the next drag captures a fresh start page.
            if (scrollState == 0) {
                isTargetPage = null;
                startPage = -1;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            TrafficPackage trafficPackage = TrafficPackageManager.getInstance().forSlot(slotId)
                    .getCurrentPackage();
            currentPage = 0;
            buildPages(trafficPackage);
            setOnPageChangeListener(pageChangeListener);
            EventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the hint, unsubscribes, and drops the pending hint runnable so nothing acts on
        // the pager after detachment.
        cancelHint();
        EventBus.unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    @Override
    public void setCurrentItem(int item) {
        // Any index past the last page, as after a package shrinks, falls back to the first page;
        // with zero pages, item 0 is passed on.
        if (item >= adapter.getCount()) {
            item = 0;
        }
        super.setCurrentItem(item);
    }

    public void setPanelContainer(PackageQueryPanelContainer container) {
        panelContainer = container;
    }

    public void setPackageQueryView(DrarinoPackageQueryView packageQueryView) {
        this.packageQueryView = packageQueryView;
    }

    /**
     * Events for other slots or with an error result are ignored.
     */
    public void onEventMainThread(ConnectionStateEvent event) {
        if (event.slotId == this.slotId && !event.result.isError()) {
            buildPages(event.trafficPackage);
            scheduleHint();
        }
    }

    final int getPageCount() {
        return TrafficPackageManager.getInstance().forSlot(slotId).getCurrentPackage().getQuotaCount();
    }

    public final void resetPages() {
        // Applies to every cached page, including any beyond the current page count.
        for (PackageQueryProgressPage page : SparseArrayUtil.values(pages)) {
            page.reset();
        }
    }

    public final void activateCurrentPage() {
        pages.get(currentPage).activate();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Does not register a listener on the pager itself; the listener is stored and handed only
        // to pages created by later buildPages calls, so pages built earlier keep the one they
        // got.
        clickListener = onClickListener;
    }

    public final void updatePagesText(String text) {
        for (PackageQueryProgressPage page : SparseArrayUtil.values(pages)) {
            page.setOperatorProvince(text);
        }
    }

    public final void updatePagesUsage(TrafficPackage trafficPackage,
            PackageUsageStats usageStats) {
        for (PackageQueryProgressPage page : SparseArrayUtil.values(pages)) {
            page.updateFromPackage(trafficPackage, usageStats);
        }
    }

    public final void updatePagesState(PackageQueryState state) {
        for (PackageQueryProgressPage page : SparseArrayUtil.values(pages)) {
            page.updateQueryState(state);
        }
    }

    /**
     * Drives the hint by scrolling the pager horizontally to each animated value while keeping its
     * vertical scroll.
     */
    private class PackageQueryAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Integer value = (Integer) animation.getAnimatedValue();
            scrollTo(value, getScrollY());
        }
    }

    /**
     * Serves cached pages by position: a page view is added to the pager on instantiation and
     * removed on destruction, while the page object stays in pages for reuse.
     */
    private class PackageQueryPagerAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            return getPageCount();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            PackageQueryProgressPage progressPage = pages.get(position);
            container.addView(progressPage);
            return progressPage;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
