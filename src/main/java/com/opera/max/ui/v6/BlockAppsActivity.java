/*
 * Opens a screen with four tabs of app-blocking lists, one fragment class per tab, and selects the
 * tab passed in. start puts the tab number into the intent under EXTRA_TAB, and onCreate reads it
 * back, falling back to tab 1 when it is missing or out of range.
 */
package com.opera.max.ui.v6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.BlockAppsFragment;
import com.opera.max.web.ConnectionManager2;
import com.drarino.max.R;

/**
 * The app-blocking screen of the v2 home: one BlockAppsFragment per tab (0 savings, 1 mobile
 * data, 2 Wi-Fi, 3 background), opened at the tab asked for in the "tabID" extra.
 */
public class BlockAppsActivity extends ConnectionManager2.BaseActivity {
    private static final String EXTRA_TAB = "tabID";
    /**
     * The array length sets the tab count and indexes the titles, so its order must match the
     * cases in getItem.
     */
    private static final int[] TITLES = {R.string.v2ctrl_tab_savings, R.string.v2ctrl_tab_mobile,
            R.string.v2ctrl_tab_wifi, R.string.v2ctrl_tab_background};

    public static void start(Context context, int tab) {
        start(context, tab, null);
    }

    /** Opens the screen at the tab; the extras (may be null) go along with the intent. */
    public static void start(Context context, int tab, Bundle extras) {
        Intent intent = new Intent(context, BlockAppsActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the caller's extras, so a "tabID" inside those extras is overwritten by the
        // tab argument.
        intent.putExtra(EXTRA_TAB, tab);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_block_apps);
        ActivityHelper.setToolbar(this, (Toolbar) findViewById(R.id.v2_toolbar));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new BlockAppsFragment.SavingsBlockAppsFragment();
                    case 1:
                        return new BlockAppsFragment.MobileBlockAppsFragment();
                    case 2:
                        return new BlockAppsFragment.WifiBlockAppsFragment();
                    // Covers position 3, the last tab, along with any other position.
                    default:
                        return new BlockAppsFragment.BackgroundBlockAppsFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        int tab = getIntent().getIntExtra(EXTRA_TAB, 1);
        // A missing extra gives 1. An out-of-range value such as 4 or -1 also falls back to tab 1
        // instead of reaching the pager.
        pager.setCurrentItem(tab >= 0 && tab < TITLES.length ? tab : 1);
    }
}
