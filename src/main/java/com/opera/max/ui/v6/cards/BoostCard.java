/*
 * Base card that shows up to three apps in a fixed-size list with a title. Every constructor calls
 * init, which inflates the layout, builds an AppIconProvider and lets the subclass create the
 * adapter through createAdapter. The list view is then bound to that adapter. Subclasses read the
 * result screen's lock-screen session through getLockScreenNotification and clear its app list in
 * clearBoostedAppsList when onDestroy runs. setMinListSize hides the card when the adapter holds
 * too few apps.
 */
package com.opera.max.ui.v6.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.opera.max.ui.v2.FixedElemCountListView;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v6.lockscreen.LockscreenSession;
import com.opera.max.util.ViewUtils;
import com.opera.max.ui.cache.AppIconProvider;
import com.drarino.max.R;

public abstract class BoostCard extends FrameLayout implements Card {
    /**
     * Caps both the icon provider and the visible list length at 3.
     */
    private final int maxElemCount = 3;

    protected BoostAdapter adapter;
    private AppIconProvider dataSource;
    private TextView titleView;
    /**
     * Minimum adapter count for the card to be visible; 0 means the card is always visible.
     */
    private int minListSize;

    @Keep
    public BoostCard(Context context) {
        super(context);
        init();
    }

    public BoostCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoostCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public BoostCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs inside the superclass constructor, so subclass overrides run before the subclass's own
     * field initializers. Overrides must call super.init first so that titleView and adapter
     * exist.
     */
    protected void init() {
        minListSize = 0;
        LayoutInflater inflater = LayoutInflater.from( getContext() );
        inflater.inflate( R.layout.v6_card_boost, this, true );

        dataSource = new AppIconProvider(getContext(), maxElemCount );
        adapter = createAdapter( dataSource );

        FixedElemCountListView appListView = (FixedElemCountListView) findViewById( R.id.v6_boost_list);
        appListView.setMaxElemCount( maxElemCount );
        appListView.setAdapter( adapter );

        titleView = (TextView) findViewById( R.id.v6_card_boost_title );
    }

    protected abstract BoostAdapter createAdapter (AppIconProvider dataSource );

    protected void setTitle ( String text ) {
        titleView.setText( text );
    }

    @Override
    public void onCreate ( Object param ) {

    }

    @Override
    public void onResume () {

    }

    @Override
    public void onPause () {

    }

    @Override
    public void onDestroy () {
        clearBoostedAppsList();
    }

    protected abstract void clearBoostedAppsList();

    /**
     * Example: an adapter count of 2 with a minimum of 3 hides the card, and a minimum of 2 shows
     * it. Visibility is recomputed only when this method is called.
     */
    public void setMinListSize(int size) {
        minListSize = size;
        updateVisibility();
    }

    private void updateVisibility() {
        // Without an adapter, visibility is left unchanged.
        if (adapter != null) {
            if (adapter.getCount() < minListSize) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Returns null unless the view's activity is a ResultActivity; that activity's session may
     * itself be null.
     */
    protected LockscreenSession getLockScreenNotification() {
        Activity activity = ViewUtils.getActivity(this);
        if (activity != null && activity instanceof ResultActivity) {
            return ((ResultActivity) activity).getLockscreenDialog();
        }
        return null;
    }
}
