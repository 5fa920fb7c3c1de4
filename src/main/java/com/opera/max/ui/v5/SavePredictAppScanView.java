/*
 * View that scrolls a row of app icons across itself as a scanning animation, while icon loading
 * is shared by all instances through static state. startScan picks up to 30 apps, submits one task
 * per processor to a fixed pool and blocks until all tasks finish. getRoundDrawables is the worker
 * loop that claims icon indices under the class lock. onMeasure places the icons to the right of
 * the visible width, and the first onDraw starts an animator that moves translationX to minus the
 * total width. Attaches and detaches are counted, so the last detach resets the shared state.
 */
package com.opera.max.ui.v5;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SavePredictAppScanView extends View {

    /**
     * Length of the whole scroll in milliseconds. It is 0 until setAnimationDuration is called and
     * is read once, when the animator starts.
     */
    private int mAnimationDuration;

    private int mIconSize;
    private int mViewWidth;
    private int mStepX;
    private int mGap;
    /**
     * Final translationX, set to minus the measured width, so the row moves fully off to the left.
     */
    float mTargetX;
    /**
     * Makes sure the animator is created and started only on the first draw.
     */
    private boolean mStarted;
    ScanListener mListener;
    ValueAnimator mAnimator;

    private final Rect mDestBounds = new Rect();
    private final Rect mSavedBounds = new Rect();

    /**
     * Scan state is static and shared by all instances. Detaching the last attached instance
     * resets it.
     */
    private static int sAttachedCount;
    /**
     * Pool of the current scan, kept so the worker that finishes the last icon can shut it down.
     */
    private static volatile ExecutorService sExecutor;
    /**
     * The next index to claim and the number of icons finished; both change only under the class
     * lock.
     */
    private static volatile int sNextIndex;
    private static volatile int sDoneCount;
    /**
     * Ids of the apps to scan. It is null before startScan and again after the last detach.
     */
    static volatile int[] sAppIds;

    /**
     * The same task object is submitted once for each pool thread.
     */
    private static final Callable<Void> sScanTask = new IconLoadTask();

    public SavePredictAppScanView(Context context) {
        super(context);
    }

    public SavePredictAppScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SavePredictAppScanView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAnimationDuration(int ms) {
        mAnimationDuration = ms;
    }

    public void setListener(ScanListener listener) {
        mListener = listener;
    }

    /**
     * Reads and increments sNextIndex under the lock, so no two threads get the same index, then
     * loads that app's icon and counts it as done. The thread that finishes the last icon shuts
     * the pool down. For example, with 30 ids and 4 threads, indices 0 to 29 are each taken once,
     * and a thread exits when its next claim is 30 or more.
     */
    static void getRoundDrawables() {
        while (true) {
            int index;
            synchronized (SavePredictAppScanView.class) {
                index = sNextIndex;
                ++sNextIndex;
            }
            if (index >= sAppIds.length) {
                break;
            }

            // Fetches the icon through the shared icon cache before drawing. Bitmap filtering
            // smooths it when it is scaled.
            try {
                Drawable dr = UiUtils.getIconCache().getIcon(sAppIds[index], true);
                dr.setFilterBitmap(true);
            } catch (RuntimeException e) {
                // A failed icon still counts as done so the scan completes.
            }

            synchronized (SavePredictAppScanView.class) {
                sDoneCount += 1;
                if (sDoneCount == sAppIds.length) {
                    if (!sExecutor.isShutdown()) {
                        sExecutor.shutdown();
                    }
                    break;
                }
            }
        }
    }

    /** True until startScan has collected the icons to show. */
    public synchronized static boolean needsPreload() {
        return sAppIds == null;
    }

    /** Loads the icons ahead of the first scan; blocks like startScan. */
    public static void preload(boolean animate) {
        startScan();
    }

    /**
     * Compares the finished count with the number of ids, so it must be called only after
     * startScan has set sAppIds.
     */
    public synchronized static boolean isScanning() {
        return sDoneCount != sAppIds.length;
    }

    /**
     * Runs on the calling thread and blocks until every worker has returned. While sAppIds is set,
     * later calls return at once.
     */
    public static void startScan() {
        if (sAppIds == null) {
            assert (sExecutor == null);

            Set<AppInfo> appSet = ApplicationManager.getInstance()
                    .getAllApps();
            // Caps the scan at 30 apps; with 12 installed apps, all 12 ids are taken.
            int count = Math.min(30, appSet.size());

            sAppIds = new int[count];
            Iterator<AppInfo> iter = appSet.iterator();
            for (int i = 0; i < count; i++) {
                if (!iter.hasNext()) {
                    break;
                }

                sAppIds[i] = iter.next().getId();
            }

            // One task per processor, so on a 4-core device four workers share the ids through
            // sNextIndex.
            final int thread_count = Runtime.getRuntime()
                    .availableProcessors();
            final ExecutorService executor = Executors.newFixedThreadPool(thread_count);
            sExecutor = executor;

            List<Callable<Void>> threads = new ArrayList<Callable<Void>>();

            for (int i = 0; i < thread_count; i++) {
                threads.add(sScanTask);
            }

            try {
                // invokeAll returns only after every task has finished. get then rethrows any task
                // failure, which the catch ignores.
                List<Future<Void>> states = sExecutor.invokeAll(threads);

                if (states != null && states.size() > 0) {
                    for (int i = 0, size = states.size(); i < size; i++) {
                        states.get(i).get();
                    }
                }
            } catch (Exception e) {
            } finally {
                // This shutdown also covers an empty id list, where no worker ever counts a
                // finished icon.
                executor.shutdown();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width starts as the available width and grows by the row: n icons, each the height
        // minus padding, plus n - 1 gaps of half an icon. For example, width 400, icon 40 and 5
        // icons give 400 + 200 + 80 = 680, so mTargetX is -680.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        mViewWidth = width;

        mIconSize = height - getPaddingBottom() - getPaddingTop();

        mGap = (int) (mIconSize * 0.5f);

        // Needs sAppIds to be set by startScan or preload before the first measure.
        int iconCount = sAppIds.length;

        width += mIconSize * iconCount + (iconCount - 1) * mGap;

        mTargetX = -width;

        mStepX = mIconSize + mGap;

        mDestBounds.set(0, 0, mIconSize, mIconSize);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // The row starts just past the visible width, so the icons enter from the right as
        // translationX falls.
        canvas.translate(getPaddingLeft() + mViewWidth, getPaddingTop());

        final int iconCount = sAppIds.length;
        for (int i = 0; i < iconCount; i++) {
            Drawable icon = UiUtils.getIconCache().getIcon(sAppIds[i]);
            // Each icon's own bounds are saved and restored after drawing, because the cached
            // drawable may be drawn elsewhere at another size.
            final Rect savedBounds = icon.getBounds();
            mSavedBounds.left = savedBounds.left;
            mSavedBounds.top = savedBounds.top;
            mSavedBounds.right = savedBounds.right;
            mSavedBounds.bottom = savedBounds.bottom;
            icon.setBounds(mDestBounds);
            icon.draw(canvas);
            icon.setBounds(mSavedBounds);

            // Each icon is offset by one icon plus one gap from the previous one.
            canvas.translate(mStepX, 0);
        }

        canvas.restore();

        if (!mStarted) {
            mStarted = true;

            // Animates translationX linearly from 0 to mTargetX over mAnimationDuration, notifying
            // ScanUpdateListener and ScanEndListener.
            mAnimator = ObjectAnimator.ofFloat(this, "translationX", 0.0f,
                    mTargetX);
            mAnimator.setDuration(mAnimationDuration);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ScanUpdateListener(this));
            mAnimator.addListener(new ScanEndListener(this));

            mAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ++sAttachedCount;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The last instance to detach clears the ids, the pool reference and the counters, so the
        // next startScan collects apps again. Every detached instance cancels its own animator.
        if (--sAttachedCount <= 0) {
            sAttachedCount = 0;
            sAppIds = null;
            sExecutor = null;

            sDoneCount = 0;
            sNextIndex = 0;
        }

        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }

        super.onDetachedFromWindow();
    }

}
