/*
 * Lets the user choose which heavy background-usage apps to block. show() adds the dialog only
 * when none is already tagged and the count is positive, passing the count and time range as
 * arguments; onCreateView reads them back and cancels when the count is missing. createContentView
 * ranks apps for the time range and builds a checkbox list in which every app starts checked and
 * the checked ids live in one set, which row clicks update while enabling or disabling OK. Every
 * outcome goes through finishWithResult, which calls the target fragment directly and then
 * dismisses.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.opera.max.ui.v6.dialogs.ConfirmDialogBase;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.BackgroundUsageMonitor;
import com.opera.max.web.WebStats;
import com.drarino.max.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Offers the top background-usage apps for blocking, all checked at first. The result goes to the
 * target fragment's onActivityResult, with the chosen apps' uids as an int array under
 * EXTRA_BAD_APPS_TO_BLOCK.
 */
public class BadAppsToBlockDialog extends ConfirmDialogBase {
    /**
     * Used as the fragment tag, so at most one instance is found and shown at a time.
     */
    private static final String TAG = "BadAppsToBlockDialog";

    private static final String EXTRA_MAX_BAD_APPS_TO_SHOW = "EXTRA_MAX_BAD_APPS_TO_SHOW";

    public static final String EXTRA_BAD_APPS_TO_BLOCK = "EXTRA_BAD_APPS_TO_BLOCK";

    private int maxApps;
    private Button okButton;
    private ConnectDataMode timeRange;
    private BlockAppsAdapter adapter;
    private AppIconProvider iconCache;

    public static void show(FragmentActivity activity, Fragment targetFragment, int requestCode,
            int maxNumApps, ConnectDataMode timeRange) {
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null && maxNumApps > 0) {
            Bundle args = new Bundle();
            args.putInt(EXTRA_MAX_BAD_APPS_TO_SHOW, maxNumApps);
            // Read back in onCreateView with ConnectDataMode.fromBundle, which falls back to Both.
            timeRange.writeTo(args);

            BadAppsToBlockDialog dialog = new BadAppsToBlockDialog();
            dialog.setArguments(args);
            dialog.setTargetFragment(targetFragment, requestCode);
            dialog.show(activity.getSupportFragmentManager(), TAG);
        }
    }

    public static void dismissIfShown(FragmentActivity activity) {
        BadAppsToBlockDialog dialog = (BadAppsToBlockDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog != null) {
            // Allowing state loss lets this run even after the activity has saved its state.
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments yield -1, which leads to the cancel path below.
        maxApps = args != null ? args.getInt(EXTRA_MAX_BAD_APPS_TO_SHOW, -1) : -1;
        timeRange = ConnectDataMode.fromBundle(args, ConnectDataMode.Both);

        if (maxApps <= 0) {
            // Reports a cancel and returns no view, so no dialog content is built.
            finishWithResult(Activity.RESULT_CANCELED, null);
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.v2_dialog_bad_apps_to_block, container,
                false);

        setTitle(getString(R.string.v2_block_selected_apps));

        final Context context = view.getContext();
        // The icon cache is sized to the number of apps shown.
        iconCache = new AppIconProvider(context, maxApps);
        BackgroundUsageMonitor usageMonitor = BackgroundUsageMonitor.get(context);
        // Takes up to maxApps apps from the background usage for the chosen time range.
        List<WebStats.AppRecord> appEntries = BackgroundUsageMonitor.Ranking.topApps(usageMonitor.getUsage(timeRange), maxApps);
        adapter = new BlockAppsAdapter(context, appEntries, iconCache);

        ListView listView = (ListView) view.findViewById(R.id.v2_bad_apps_list);
        listView.setAdapter(adapter);

        okButton = getOkButton();
        okButton.setText(R.string.v2_block);

        return view;
    }

    @Override
    protected void onCancel() {
        finishWithResult(Activity.RESULT_CANCELED, null);
    }

    @Override
    protected void onOK() {
        Set<Integer> checkedIds = adapter.getCheckedIds();
        // With nothing checked the result is a cancel rather than an empty array.
        if (checkedIds.size() == 0) {
            finishWithResult(Activity.RESULT_CANCELED, null);
        } else {
            // The set is a HashSet, so the uid array order need not match the list order.
            int[] appsToBlock = new int[checkedIds.size()];
            int idx = 0;
            for (int appId : checkedIds) {
                // Checked entries are app ids; the result carries uids.
                appsToBlock[idx++] = adapter.uidOf(appId);
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_BAD_APPS_TO_BLOCK, appsToBlock);
            finishWithResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    protected void onDialogDismissed() {
    }

    /**
     * Besides disabling the button, switches its text to the disabled color, since the color is
     * set explicitly.
     */
    private void setOkDisabled(boolean disabled) {
        if (disabled) {
            okButton.setEnabled(false);
            okButton.setTextColor(getResources().getColor(R.color.v2_material_blue_primary_disabled));
        } else {
            okButton.setEnabled(true);
            okButton.setTextColor(getResources().getColor(R.color.v2_material_blue_primary));
        }
    }

    private void finishWithResult(int resultCode, Intent data) {
        // The target fragment receives the result synchronously before the dialog dismisses;
        // show() always sets the target, so it must be non-null.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        iconCache.release();
        iconCache = null;
    }

    private class BlockAppsAdapter extends BaseAdapter {
        private List<WebStats.AppRecord> items;
        private final LayoutInflater inflater;
        private final ApplicationManager usageStore;
        private final AppIconProvider iconCache;

        /**
         * Holds app ids, not uids; every listed app is added in the constructor, so all start
         * checked.
         */
        private HashSet<Integer> checkedIds = new HashSet<Integer>();

        public BlockAppsAdapter(Context context, List<WebStats.AppRecord> items, AppIconProvider iconCache) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.usageStore = ApplicationManager.get(context);
            this.iconCache = iconCache;

            for (WebStats.AppRecord item : items) {
                checkedIds.add(item.getId());
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public WebStats.AppRecord getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the app ids.
            return items.get(position).getId();
        }

        /** The uid of the listed app with this id; the blocker takes apps by uid. */
        int uidOf(int appId) {
            for (WebStats.AppRecord item : items) {
                if (item.getId() == appId) {
                    return item.getUid();
                }
            }
            // Falls back to the id itself when no listed app has it.
            return appId;
        }

        public Set<Integer> getCheckedIds() {
            return checkedIds;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.v2_dialog_bad_apps_to_block_list_row,
                        parent, false);

                // Attached once per inflated row; it reads the holder from the tag, so it acts on
                // whichever app the recycled row currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RowHolder holder = (RowHolder) view.getTag();
                        if (holder != null) {
                            if (!holder.checkBox.isChecked()) {
                                if (checkedIds.size() == 0) {
                                    // The first checked box - enable OK.
                                    setOkDisabled(false);
                                }
                                checkedIds.add(holder.appId);
                                holder.checkBox.setChecked(true);
                            } else {
                                checkedIds.remove(holder.appId);
                                if (checkedIds.isEmpty()) {
                                    // All boxes unchecked - disable OK.
                                    setOkDisabled(true);
                                }
                                holder.checkBox.setChecked(false);
                            }
                        }
                    }
                });
            }

            RowHolder holder = holderOf(view);

            WebStats.AppRecord appEntry = getItemAt(position);

            holder.name.setText(usageStore.getName(appEntry.getId()));
            holder.icon.setImageDrawable(iconCache.load(appEntry.getId()));
            // Rebound on every call so the click listener toggles the app now shown in this row.
            holder.appId = appEntry.getId();
            // Recycled rows keep the old checkbox state, so it is restored from the set.
            holder.checkBox.setChecked(checkedIds.contains(appEntry.getId()));

            return view;
        }

        private RowHolder holderOf(View view) {
            return (view.getTag() != null ? (RowHolder) view.getTag() : new RowHolder(view));
        }

        private class RowHolder {
            public int appId;
            public TextView name;
            public ImageView icon;
            public CheckBox checkBox;

            public RowHolder(View row) {
                icon = (ImageView) row.findViewById(R.id.v2_bad_app_icon);
                name = (TextView) row.findViewById(R.id.v2_bad_app_name);
                checkBox = (CheckBox) row.findViewById(R.id.v2_bad_app_checkbox);
                row.setTag(this);
            }
        }

    }

}
