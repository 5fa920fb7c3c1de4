/*
 * Lists installed apps for a card. setApps turns package names into ApplicationInfo entries
 * through the PackageManager and refreshes the list. getView then draws each entry as one text
 * row, with the app's label and an icon that the icon provider looks up by uid.
 */
package com.opera.max.ui.v6.cards;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.opera.max.ui.cache.AppIconProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a boost card: each listed app (by package name) with its icon and label. Packages that
 * are not installed are left out.
 */
public class BoostAdapter extends BaseAdapter {

    /** Which apps the card lists. */
    public enum AppListType {
        SavingApps,
        AdBlockApps,
    }

    private final Context context;
    private final AppIconProvider iconProvider;
    private final AppListType type;
    private final List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

    public BoostAdapter(Context context, AppIconProvider iconProvider, AppListType type) {
        this.context = context;
        this.iconProvider = iconProvider;
        this.type = type;
    }

    /**
     * Replaces the whole list and keeps the order of the input. Packages that are not found are
     * skipped, so getCount can be lower than packages.size(). A package named twice gives two
     * rows.
     */
    public void setApps(List<String> packages) {
        apps.clear();
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            try {
                apps.add(pm.getApplicationInfo(pkg, 0));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed any more
            }
        }
        // Without this the attached list view goes on showing the old rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The uid is the row id, so apps that share a uid get the same id.
        return apps.get(position).uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; any other view is replaced with a new
        // row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ApplicationInfo app = apps.get(position);
        row.setText(app.loadLabel(context.getPackageManager()));
        Drawable icon = iconProvider.getIcon(app.uid);
        if (icon != null) {
            // 32 dp in pixels, so a density of 2.0 gives 64 px. setCompoundDrawables draws nothing
            // for a drawable whose bounds are not set.
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
        }
        // A null icon clears the left drawable, so a reused row does not keep the previous app's
        // icon.
        row.setCompoundDrawables(icon, null, null, null);
        return row;
    }
}
