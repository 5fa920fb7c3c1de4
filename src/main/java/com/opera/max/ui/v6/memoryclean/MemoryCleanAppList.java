/*
 * Shows running apps in a vertical RecyclerView; each row has an icon, label, memory text and a
 * checkbox. setData copies the given list into the adapter and sizes the icon cache to match.
 * Ticking a checkbox writes the selection to the shared AppMemoryMonitor by app id instead of
 * changing the row's item here. Rows slide in one after another until the first scroll event, and
 * after that they bind without animation. Row taps go to the optional OnItemClickListener, and a
 * REMOVE list action clears the cached icons.
 */
package com.opera.max.ui.v6.memoryclean;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.v2.AppListListener;
import com.opera.max.ui.v2.custom.RecyclerViewWithHeader;
import com.opera.max.web.AppMemoryMonitor;
import com.opera.max.web.IconCache;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanAppList extends RecyclerViewWithHeader implements AppListListener {

    private OnItemClickListener itemClickListener;
    /**
     * Set true on the first scroll state change and never reset, so the slide-in only happens
     * before any scrolling.
     */
    private boolean userScrolled;

    public MemoryCleanAppList(Context context) {
        super(context);
        initRecycler(context);
    }

    public MemoryCleanAppList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecycler(context);
    }

    public MemoryCleanAppList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRecycler(context);
    }

    private void initRecycler(Context context){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        setAdapter(new AppListAdapter());
        // Five dp converted to pixels and truncated; at a density of 2.0 this gives 10 px.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
        addItemDecoration(new SpacingDecoration(space));

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                userScrolled = true;
            }
        });
    }

    public void onListAction(ListAction listAction) {
        switch (listAction) {
            case REMOVE:
                // REMOVE empties the adapter's icon cache; every other action is ignored.
                getArrayAdapter().getIconCache().clear();
                break;
            default:
                break;
        }
    }

    private AppListAdapter getArrayAdapter() {
        return (AppListAdapter)getAdapter();
    }

    /**
     * Keeps the bound item so a click listener can read it through getAppInfo.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView appName;
        final TextView memoryInfo;
        final CheckBox toggle;
        private AppMemoryMonitor.RunningAppInfo appInfo;

        public AppViewHolder(View root) {
            super(root);

            icon = (ImageView) root.findViewById(R.id.icon);
            appName = (TextView) root.findViewById(R.id.app_name);
            memoryInfo = (TextView) root.findViewById(R.id.memory_info);
            toggle = (CheckBox) root.findViewById(R.id.toggle);
        }

        void setAppInfo(AppMemoryMonitor.RunningAppInfo info) {
            appInfo = info;
        }

        AppMemoryMonitor.RunningAppInfo getAppInfo() {
            return appInfo;
        }
    }

    private class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
        private List apps;
        public final IconCache iconCache = new IconCache(16);
        private final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private final AppMemoryMonitor appMonitor = AppMemoryMonitor.getInstance();

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
            bindHolder(appViewHolder, i);
        }

        public AppViewHolder createHolder(ViewGroup viewGroup, int i) {
            // The view type is the layout resource id, so the value from getItemViewType is
            // inflated directly.
            final View view = inflater.inflate(i, viewGroup, false);
            final AppViewHolder holder = new AppViewHolder(view);
            // The listener captures the holder, not a position, so it reports whichever item the
            // holder is bound to at the time of the click.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(holder);
                }
            });

            return holder;
        }

        public void bindHolder(final AppViewHolder holder, int index) {
            // Nothing is bound while the list is empty or null.
            if (!isEmpty()) {
                final AppMemoryMonitor.RunningAppInfo info = getItem(index);
                holder.setAppInfo(info);
                holder.icon.setImageDrawable(iconCache.forContext(getContext()).getIcon(info.getIconKey()));
                holder.appName.setText(info.getLabel());
                holder.memoryInfo.setText(info.getMemoryText());
                // a recycled holder still carries the listener of its previous item
                holder.toggle.setOnCheckedChangeListener(null);
                // No listener is attached at this point, so restoring the checked state does not
                // write anything back to the monitor.
                holder.toggle.setChecked(info.selected);
                holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        appMonitor.setSelected(info.getId(), isChecked);
                    }
                });
                if(!userScrolled){
                    Animation animationSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.v2_fre_savings_slide_in);
                    // Each row starts 200 ms after the one above it; for example, the row at index
                    // 3 starts 600 ms after binding.
                    animationSlideIn.setStartOffset(index * 200);
                    holder.itemView.startAnimation(animationSlideIn);
                }else{
                    // After the user has scrolled, any slide-in left on a recycled row is cleared
                    // so it does not replay on the new item.
                    if(holder.itemView.getAnimation() != null){
                        holder.itemView.clearAnimation();
                    }
                }
            }
        }

        private void onItemClicked(AppViewHolder holder) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder);
            }
        }

        private AppMemoryMonitor.RunningAppInfo getItem(int position) {
            // Positions outside 0 to size − 1, or a null list, return null.
            if (apps != null && position >= 0 && position < apps.size()) {
                return (AppMemoryMonitor.RunningAppInfo) apps.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            int count = 0;
            // A null or empty list counts as zero rows.
            if (!isEmpty()) {
                count += apps.size();
            }
            return count;
        }

        private boolean isEmpty() {
            return apps == null || apps.isEmpty();
        }

        @Override
        public int getItemViewType(int i) {
            return R.layout.v6_memory_clean_app_list_item;
        }

        /**
         * The field only ever holds the copy made here, so clearing it never touches the caller's
         * list. A null argument leaves the field null and the count at 0.
         */
        public void setApps(List apps) {
            if (this.apps != null) {
                this.apps.clear();
            }

            this.apps = apps != null ? new ArrayList(apps) : null;
            // The cache capacity follows the new list's size, and is 0 for null.
            iconCache.forContext(getContext()).setCapacity(apps != null ? apps.size() : 0);
            notifyDataSetChanged();
        }

        public IconCache getIconCache() {
            return iconCache;
        }
    }

    public void setData(List apps) {
        getArrayAdapter().setApps(apps);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    public interface  OnItemClickListener{
        void onItemClick(AppViewHolder holder);
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpacingDecoration(int space) {
            spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only a bottom offset is set, so every row, including the last, gets the spacing
            // below it.
            outRect.bottom = spacing;
        }
    }
}
