package com.opera.max.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list with pull-to-refresh. Dragging down while the list is scrolled to its top reveals a
 * loading header; letting go with the header fully shown keeps it visible and calls the
 * RefreshListener. The owner calls stopLoading() when the refresh is done. showConnecting() shows
 * the loading header from code without calling the listener.
 */
public class PullRefreshBaseView extends LinearLayout {
    /** Pulled distance is divided by this, so the header follows the finger at half speed. */
    private static final float PULL_RESISTANCE = 2f;

    private final ListView listView;
    private final LinearLayout header;
    private final int headerHeight;
    private final int touchSlop;
    private RefreshListener refreshListener;

    private boolean loading;
    private boolean dragging;
    private float downY;

    public PullRefreshBaseView(Context context) {
        this(context, null);
    }

    public PullRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (56 * getResources().getDisplayMetrics().density);

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setIndeterminate(true);
        header.addView(progress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        listView = new ListView(context);
        addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * The list inside this view, a ListView.
     */
    public View getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Shows the loading header without calling the listener, for work started from code.
     */
    public void showConnecting() {
        loading = true;
        setHeaderHeight(headerHeight);
    }

    /**
     * Ends a refresh and hides the loading header.
     */
    public void stopLoading() {
        loading = false;
        dragging = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (loading || refreshListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop && isListAtTop()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float pulled = (event.getY() - downY) / PULL_RESISTANCE;
                setHeaderHeight((int) Math.max(0, Math.min(pulled, headerHeight)));
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (header.getLayoutParams().height >= headerHeight) {
                    loading = true;
                    setHeaderHeight(headerHeight);
                    refreshListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setHeaderHeight(0);
                return true;
            default:
                return true;
        }
    }

    private boolean isListAtTop() {
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            header.setLayoutParams(params);
        }
    }
}
