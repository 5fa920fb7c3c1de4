/*
 * Backs BlockedAppsListView with app rows whose checkbox blocks or allows each app on mobile data.
 * A ListState decides which rows appear: LOADING and EMPTY show one status row, COLLAPSED and
 * EXPANDED show every app plus one footer row, and setItems replaces both the list and the state
 * before notifying. getItemViewType maps each position to one of five layouts, getView inflates by
 * that type and binds only app rows, and the checkbox listener writes the choice back through
 * AppInfo.setAllowed, shows a toast and refreshes UsageManager.
 */
package com.opera.max.ui.v2;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.BoostApplication;
import com.opera.max.core.usage.UsageManager;
import com.opera.max.core.util.BlockSource;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.web.AppInfo;
import com.opera.max.core.web.NetworkType;
import com.opera.max.ui.v5.ListAdapterBase;
import com.opera.max.ui.v5.theme.ThmCheckBox;
import com.drarino.max.R;

import java.util.List;

final class BlockedAppsAdapter extends ListAdapterBase
{
    private static final boolean $assertionsDisabled = !BlockedAppsListView.class.desiredAssertionStatus();
    private final LayoutInflater inflater;
    /**
     * Null until setItems runs; counting, typing and drawing in the initial LOADING state never
     * read it.
     */
    private List<AppInfo> items;
    final BlockedAppsListView listView;
    private ListState state;

    public BlockedAppsAdapter(final BlockedAppsListView listView) {
        super(listView);
        this.state = ListState.LOADING;
        this.listView = listView;
        this.inflater = (LayoutInflater) BoostApplication.getAppContext().getSystemService("layout_inflater");
    }

    public final void setItems(final List<AppInfo> items, ListState state) {
        // With assertions on, the pair must agree: an empty list goes with EMPTY, and a non-empty
        // list goes with any other state.
        if (!$assertionsDisabled && (items.size() != 0 || state != ListState.EMPTY) && (items.size() <= 0 || state == ListState.EMPTY)) {
            throw new AssertionError();
        }
        // An empty list always ends in EMPTY, so a call such as setItems(empty, LOADING) shows the
        // empty row rather than the loading row.
        if (items.size() == 0 && state != ListState.EMPTY) {
            state = ListState.EMPTY;
        }
        this.items = items;
        this.state = state;
        this.notifyDataSetChanged();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final int getCount() {
        int count = 0;
        switch (this.state) {
            case EXPANDED:
            case COLLAPSED:
                // One extra position holds the footer row: 3 apps in COLLAPSED give 4 rows, and
                // the last one has view type 2.
                count = this.items.size() + 1;
                break;
            case LOADING:
            case EMPTY:
                count = 1;
                break;
            default:
                // Any other state shows only the app rows, with no footer.
                count = this.items.size();
                break;
        }
        return count;
    }

    @Override
    public final Object getItem(final int i) {
        if (!$assertionsDisabled && i >= this.items.size()) {
            throw new AssertionError();
        }
        // Past the last app, as for the footer row, this returns null.
        return i < this.items.size() ? this.items.get(i) : null;
    }

    @Override
    public final long getItemId(final int n) {
        // Ids are simply the positions.
        return n;
    }

    @Override
    public final View getView(final int n, View inflate, final ViewGroup parent) {
        // A view is inflated only when none is recycled; the list recycles within a view type, so
        // a recycled view already has the layout for this position.
        if (inflate == null) {
            switch (this.getItemViewType(n)) {
                case 1: {
                    if (!$assertionsDisabled && this.state != ListState.EMPTY) {
                        throw new AssertionError();
                    }
                    inflate = this.inflater.inflate(R.layout.blocked_apps_adapter_003f, parent, false);
                    break;
                }
                case 2: {
                    if (!$assertionsDisabled && this.state != ListState.COLLAPSED) {
                        throw new AssertionError();
                    }
                    inflate = this.inflater.inflate(R.layout.blocked_apps_adapter_0040, parent, false);
                    break;
                }
                case 3: {
                    if (!$assertionsDisabled && this.state != ListState.EXPANDED) {
                        throw new AssertionError();
                    }
                    inflate = this.inflater.inflate(R.layout.blocked_apps_adapter_003e, parent, false);
                    break;
                }
                case 4: {
                    if (!$assertionsDisabled && this.state != ListState.LOADING) {
                        throw new AssertionError();
                    }
                    inflate = this.inflater.inflate(R.layout.blocked_apps_adapter_005c, parent, false);
                    break;
                }
                case 0: {
                    if (!$assertionsDisabled && this.state == ListState.EMPTY) {
                        throw new AssertionError();
                    }
                    inflate = this.inflater.inflate(R.layout.blocked_apps_adapter_003d, parent, false);
                    break;
                }
                default: {
                    if (!$assertionsDisabled) {
                        throw new AssertionError();
                    }
                    break;
                }
            }
        }
        // Only app rows, type 0, are bound; status and footer rows keep their layout as inflated.
        if (this.getItemViewType(n) == 0) {
            final AppInfo appInfo = (AppInfo) this.getItem(n);
            BlockedAppViewHolder holder;
            // The holder is built once per inflated row and stored on the row's tag for reuse.
            if ((holder = (BlockedAppViewHolder) inflate.getTag()) == null) {
                holder = new BlockedAppViewHolder();
                holder.labelView = (TextView) inflate.findViewById(R.id.blocked_apps_adapter_0138);
                holder.summaryView = (TextView) inflate.findViewById(R.id.blocked_apps_adapter_0139);
                holder.checkBox = (ThmCheckBox) inflate.findViewById(R.id.blocked_apps_adapter_00cf);
                holder.iconView = (ImageView) inflate.findViewById(R.id.blocked_apps_adapter_0137);
                holder.rowView = (ViewGroup) inflate.findViewById(R.id.blocked_apps_adapter_0136);
                inflate.setTag(holder);
            }
            final BlockedAppViewHolder checkedHolder = holder;
            // An app allowed on mobile shows unchecked; a checked box means blocked, and blocked
            // apps get a disabled label.
            final boolean b = appInfo.isAllowed(NetworkType.MOBILE);
            holder.labelView.setText(appInfo.getLabel());
            Pair currentMonth;
            currentMonth = this.listView.sizeFormatter.format(appInfo.getUid());
            // The two parts of the Pair from sizeFormatter fill the two arguments of the summary
            // string.
            final String string = this.listView.getContext().getResources().getString(R.string.blocked_apps_adapter_021f, currentMonth.first, currentMonth.second);
            holder.summaryView.setText(string);
            // The old listener is detached before setChecked, so setting a recycled row's state
            // does not fire a listener bound to the app that row showed before.
            holder.checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            holder.checkBox.setChecked(!b);
            holder.labelView.setEnabled(b);
            holder.checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) new CompoundButton.OnCheckedChangeListener() {
                public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                    NetworkType networkType;
                    // MOBILE when the event comes from this row's checkbox, WIFI otherwise.
                    if (compoundButton == checkedHolder.checkBox) {
                        networkType = NetworkType.MOBILE;
                    } else {
                        networkType = NetworkType.WIFI;
                    }
                    // Checked means blocked, so the app is allowed on the network type only when
                    // the box is unchecked.
                    appInfo.setAllowed(!checked, true, networkType);
                    // Labels longer than 16 characters are cut to their first 16 plus three dots:
                    // a 20-character label shows 16 characters and then the dots.
                    ToastUtils.show(BlockedAppsAdapter.this.listView.getContext(), "BlockAppToast",
                            String.format(BlockedAppsAdapter.this.listView.getContext().getString(checked ? R.string.blocked_apps_adapter_00be : R.string.blocked_apps_adapter_00bf),
                                    appInfo.getLabel().length() > 16 ? (appInfo.getLabel().substring(0, 16) + "...") : appInfo.getLabel(), BlockedAppsAdapter.this.listView.getContext()
                                            .getString(
                                                    (networkType == NetworkType.MOBILE) ? R.string.blocked_apps_adapter_009c
                                                            : R.string.blocked_apps_adapter_009e)), 0);
                    appInfo.getLabel();
                    UiEventReporter.reportAppMobileBlocked(checked, BlockSource.APP_BLOCK_LIST_PAGE.name());
                    UsageManager.getInstance()
                            .refresh();
                }
            });
            // Every row shares listView.rowClickListener, and its tag holds the AppInfo of the app
            // it currently shows.
            holder.rowView.setTag(appInfo);
            holder.rowView.setOnClickListener((View.OnClickListener) this.listView.rowClickListener);
            Drawable drawable;
            // The icon follows the mobile allowed flag: the enabled icon when the app is allowed,
            // the disabled icon when it is blocked.
            if (b) {
                drawable = this.listView.iconProvider.getEnabledIcon(appInfo.getUid());
            } else {
                drawable = this.listView.iconProvider.getDisabledIcon(appInfo.getUid());
            }
            holder.iconView.setImageDrawable(drawable);
            holder.iconView.setTag(appInfo.getUid());
        }
        return inflate;
    }

    @Override
    public final int getViewTypeCount() {
        // Five types, 0 to 4, one for each value getItemViewType returns.
        return 5;
    }

    @Override
    public final boolean isEnabled(final int n) {
        return true;
    }

    @Override
    public final int getItemViewType(final int n) {
        // Type 0 is an app row, 1 the empty row, 2 the COLLAPSED footer, 3 the EXPANDED footer and
        // 4 the loading row; an app position in COLLAPSED or EXPANDED, or any other state, gives
        // 0.
        int n2 = 0;
        switch (this.state) {
            case COLLAPSED: {
                if (n >= this.items.size()) {
                    n2 = 2;
                    break;
                }
                break;
            }
            case EXPANDED: {
                if (n >= this.items.size()) {
                    n2 = 3;
                    break;
                }
                break;
            }
            case EMPTY: {
                n2 = 1;
                break;
            }
            case LOADING: {
                n2 = 4;
                break;
            }
        }
        return n2;
    }
}
