/*
 * Backs the sleep-mode list with the apps handed to setApps. Each row shows the app name and a
 * short size string of the bytes that SleepModeBlockedAppsListView.bytesForUid reports for the
 * app's uid. It also shows the icon from the view's activity callback when one is set, and a check
 * box. The box is read from, and written back to, the ApplicationManager's block state for mobile
 * networks, so the adapter keeps no block flags of its own.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.core.web.NetworkType;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the sleep-mode list: each app with its icon, its recent mobile traffic and a check box
 * that blocks it while in sleep mode.
 */
final class SleepModeAppsAdapter extends BaseAdapter {
    private final SleepModeBlockedAppsListView view;
    private final LayoutInflater inflater;
    private List<AppInfo> apps = new ArrayList<AppInfo>();

    SleepModeAppsAdapter(SleepModeBlockedAppsListView view, Context context) {
        this.view = view;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then notifies the list view so every row
     * is bound again.
     */
    void setApps(List<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the uid, while the block state below is keyed by getId().
        return apps.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.ctrl2_sleep_mode_app_item, parent, false);
        final AppInfo app = apps.get(position);
        ApplicationManager manager = ApplicationManager.getInstance();

        ((TextView) row.findViewById(R.id.ctrl2_sleep_app_name)).setText(app.getName());
        ((TextView) row.findViewById(R.id.ctrl2_sleep_app_traffic)).setText(Formatter.formatShortFileSize(
                row.getContext(), SleepModeBlockedAppsListView.bytesForUid(view, app.getUid())));
        // Without a callback the icon view is left untouched, so a recycled row may still show the
        // previous app's icon.
        if (view.activityCallback != null) {
            ((ImageView) row.findViewById(R.id.ctrl2_sleep_app_icon))
                    .setImageDrawable(view.activityCallback.getIcon(app.getUid()));
        }

        CheckBox blocked = (CheckBox) row.findViewById(R.id.ctrl2_sleep_app_blocked);
        // setChecked does not fire an OnClickListener, so binding a row never changes any app's
        // block state.
        blocked.setChecked(manager.getManager(NetworkType.MOBILE, true).isBlocked(app.getId()));
        blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By now the click has already toggled the box, so isChecked is the user's new
                // choice. The listener captures this binding's app and is replaced on every
                // rebind, so a recycled row always acts on the app it currently shows.
                ApplicationManager.getInstance().setBlockState(Collections.singleton(app),
                        ((CheckBox) v).isChecked(), NetworkType.MOBILE, true);
            }
        });
        return row;
    }
}
