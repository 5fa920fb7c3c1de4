/*
 * Shows the apps whose savings ratio is at least 0.3, sorted from highest ratio down, with their
 * average ratio as a headline percentage, and closes itself when fewer than three apps qualify.
 * onCreate picks mobile-only or all entries from SavingsLevelChecker, and SavingsAdapter filters
 * them, preloads icons and computes the average. A ViewFlipper starts on child 0 and moves to
 * child 1 at once when launched with do_not_scan, or 3000 ms after a resume through flipRunnable.
 * scanSkipped stops further flips from being posted once child 1 is shown. userScrolled, set by
 * the scroll listener, turns off the staggered slide-in of rows.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.opera.max.core.util.StringUtils;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.AppInfo;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AvgSavingsActivity extends BaseActivity {
    /**
     * Pairs an app's info with its savings entry, so a row has both the name and icon id and the
     * ratio.
     */
    private static class AppSavings {
        public final AppInfo usage;
        public final SavingsLevelChecker.SavingsEntry entry;

        public AppSavings(AppInfo usage, SavingsLevelChecker.SavingsEntry entry) {
            this.usage = usage;
            this.entry = entry;
        }
    }

    /**
     * Stagger between row entrance animations: with the list at the top, the row at position 2
     * starts 500 ms after the first.
     */
    private static final int LIST_ITEM_DELAY_MS = 250;

    private TextView totalSavingText;
    private ImageView saveIcon;
    private ListView listView;
    private ViewFlipper flipper;
    private AppIconProvider iconCache;

    /**
     * Read from the intent in onCreate; chooses the mobile entries instead of all entries.
     */
    private boolean mobileOnly;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; the start transition
     * is applied only when the context is an Activity. do_not_scan is read back in onCreate.
     */
    public static void launch(Context context, boolean doNotScan, boolean mobileOnly) {
        Intent intent = new Intent(context, AvgSavingsActivity.class);
        intent.putExtra("do_not_scan", doNotScan);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mobileOnly)
            IntentExtras.setMobileOnly(intent);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ActivityHelper.animateStart((Activity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mobileOnly = IntentExtras.isMobileOnly(getIntent());
        setContentView(R.layout.v2_activity_scan_savings);

        flipper = (ViewFlipper) findViewById(R.id.switcher);
        flipper.setDisplayedChild(0);


        // Must exist before the adapter is built, because buildItems preloads each listed app's
        // icon through it.
        iconCache = new AppIconProvider(this, 5);

        totalSavingText = (TextView) findViewById(R.id.total_avg_saving);

        saveIcon = (ImageView) findViewById(R.id.save_icon);

        listView = (ListView) findViewById(R.id.v2_list);

        SavingsLevelChecker checker = SavingsLevelChecker.get(this);
        List<SavingsLevelChecker.SavingsEntry> entries = !mobileOnly ? checker.getAllEntries() : checker.getMobileEntries();
        SavingsAdapter adapter = new SavingsAdapter(getLayoutInflater(), entries);
        // With fewer than three apps at or above the 0.3 ratio the list is never set up and the
        // screen closes; the status bar color below is still applied.
        if (adapter.getCount() < 3) {
            finish();
        } else {
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any scroll state change, including the first touch, disables entrance
                    // animations for rows bound from then on.
                    userScrolled = true;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            // do_not_scan shows the result page immediately without animation, and setting
            // scanSkipped keeps onResume from posting the delayed flip.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("do_not_scan")) {
                flipper.setDisplayedChild(1);
                scanSkipped = true;
            }
            // The average is the mean of the listed ratios: entries of 0.5, 0.4 and 0.3 give 0.4,
            // shown as 40.
            totalSavingText.setText(getString(R.string.v6_first_run_savings_msg, adapter.getAverageText()));
        }

        ActivityHelper.setStatusBarColor(this, getResources().getColor(R.color.v6_color_primary_dark));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (iconCache != null) {
            iconCache.release();
            iconCache = null;
        }

    }

    /**
     * Posted by scheduleFlip with a 3000 ms delay.
     */
    private Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            showScanResult();
        }


    };

    /**
     * Becomes true once the result page is shown or was requested directly; scheduleFlip checks
     * it.
     */
    private boolean scanSkipped;
    private boolean userScrolled;

    /**
     * Animated flip to child 1; setting scanSkipped first prevents later resumes from posting
     * another flip.
     */
    private void showScanResult() {
        scanSkipped = true;
        flipper.setInAnimation(this, R.anim.slide_in_end_to_start);
        flipper.setOutAnimation(this, R.anim.slide_out_end_to_start);
        flipper.setDisplayedChild(1);
    }

    /**
     * Applies the exit transition to every finish, including the early one in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityHelper.animateFinish(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the flip on each resume while the result page has not been shown yet.
        scheduleFlip();
    }

    /**
     * Returns true when a flip was posted and false once scanSkipped is set.
     */
    private boolean scheduleFlip() {
        if (!scanSkipped) {
            getHandler().postDelayed(flipRunnable, 3000);
            return true;
        } else
            return false;
    }

    /**
     * Holds a fixed list built once in the constructor; rows are display-only.
     */
    private class SavingsAdapter extends BaseAdapter {
        private String averageText;

        public SavingsAdapter(LayoutInflater inflater, List<SavingsLevelChecker.SavingsEntry> items) {
            mInflater = inflater;
            mItems = buildItems(items);
            // An empty list leaves the average as an empty string, which also avoids dividing by
            // zero.
            if (mItems != null && !mItems.isEmpty()) {
                float avg = 0;
                for (AppSavings entry : mItems)
                    avg += entry.entry.ratio;
                averageText = formatPercent(avg / mItems.size());
            } else
                averageText = "";
        }

        private String getAverageText() {
            return averageText;
        }

        private List<AppSavings> buildItems(List<SavingsLevelChecker.SavingsEntry> entries) {
            // Sorts the caller's list in place before filtering.
            sortByRatio(entries);
            List<AppSavings> items = new ArrayList<AppSavings>();
            ApplicationManager appInfoCache = ApplicationManager.get(AvgSavingsActivity.this);
            // Entries are sorted by descending ratio, so all following ones are below the threshold too.
            for (SavingsLevelChecker.SavingsEntry entry : entries) {
                if (entry.ratio < 0.3F)
                    break;
                // Apps with no valid info are skipped, so the count can be smaller than the number
                // of entries above the threshold; loading the icon here fills the cache before
                // rows are drawn.
                AppInfo info = appInfoCache.getInfo(entry.appId, 0);
                if (info != null && info.isValid()) {
                    iconCache.load(info.getId());
                    items.add(new AppSavings(info, entry));
                }
            }

            return items;
        }

        private void sortByRatio(List<SavingsLevelChecker.SavingsEntry> list) {
            Collections.sort(list, new Comparator<SavingsLevelChecker.SavingsEntry>() {
                @Override
                public int compare(SavingsLevelChecker.SavingsEntry first, SavingsLevelChecker.SavingsEntry second) {
                    // Comparing second to first gives descending order, e.g. 0.7 before 0.4.
                    return Float.compare(second.ratio, first.ratio);
                }
            });
        }

        /**
         * Caches a row's child views and stores itself as the row's tag.
         */
        private class ItemHolder {
            public TextView nameText;
            public TextView savingsText;
            public ImageView iconView;

            public ItemHolder(View row) {
                nameText = (TextView) row.findViewById(R.id.v2_widget_item_app_name);
                savingsText = (TextView) row.findViewById(R.id.v2_widget_item_savings);
                iconView = (ImageView) row.findViewById(R.id.v2_widget_item_icon);
                row.setTag(this);
            }
        }

        private List<AppSavings> mItems;

        private LayoutInflater mInflater;

        /**
         * Reuses the holder tagged on a recycled row; otherwise a new one is created, which tags
         * the row.
         */
        public ItemHolder holderOf(View row) {
            return row.getTag() != null ? (ItemHolder) row.getTag() : new ItemHolder(row);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public AppSavings getItem(int location) {
            return getItemAt(location);
        }

        public AppSavings getItemAt(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.v6_activity_scan_savings_item, parent, false);
            }

            AppSavings item = getItemAt(position);
            ItemHolder holder = holderOf(convertView);
            holder.nameText.setText(item.usage.getName());
            holder.savingsText.setText(formatPercent(item.entry.ratio));
            Drawable icon = iconCache.load(item.usage.getId());
            holder.iconView.setImageDrawable(icon);

            // While the user has not scrolled and the list is at the top, each row slides in
            // offset by its position, so position 3 starts at 750 ms; otherwise any leftover
            // animation on a recycled row is cleared.
            if (!userScrolled && listView.getFirstVisiblePosition() == 0) {
                Animation animation = AnimationUtils.loadAnimation(AvgSavingsActivity.this, R.anim.v2_fre_savings_slide_in);
                int startOffset = (position - listView.getFirstVisiblePosition()) * LIST_ITEM_DELAY_MS;
                animation.setStartOffset(startOffset);
                convertView.startAnimation(animation);
            } else if (convertView.getAnimation() != null)
                convertView.clearAnimation();
            return convertView;
        }

        private String formatPercent(float ratio) {
            // Truncates to a whole percent: 0.456 becomes 45.
            return StringUtils.formatPercent((int) (ratio * 100));
        }
    }
}
