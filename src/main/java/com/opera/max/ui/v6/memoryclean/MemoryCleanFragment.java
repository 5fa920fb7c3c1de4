package com.opera.max.ui.v6.memoryclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.ui.v2.TitledFragment;
import com.drarino.max.R;

/**
 * The memory clean overview: the share of memory in use, as MemoryCleanActivity hears it from
 * the scan, and the button that goes on to the list of running apps.
 */
public class MemoryCleanFragment extends TitledFragment {
    private TextView usageView;
    private long memoryUsage;

    @Override
    public int getTitleResId() {
        return R.string.v6_memory_clean_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v6_memory_clean_fragment, container, false);
        usageView = (TextView) view.findViewById(R.id.v6_memory_clean_usage);
        view.findViewById(R.id.v6_memory_clean_scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MemoryCleanActivity) getActivity()).showAppListFragment();
            }
        });
        showUsage();
        return view;
    }

    @Override
    protected void releaseViews() {
        usageView = null;
    }

    /** The share of memory in use, in percent. */
    public void setMemoryUsage(long memoryUsage) {
        this.memoryUsage = memoryUsage;
        showUsage();
    }

    /**
     * The overview is on screen: its colours show how much memory is free, red when little is.
     */
    public void onShown() {
        MemoryCleanActivity activity = (MemoryCleanActivity) getActivity();
        if (activity != null) {
            activity.applyProgress((int) (100 - memoryUsage));
        }
    }

    private void showUsage() {
        if (usageView != null) {
            usageView.setText(getString(R.string.v6_memory_clean_usage, memoryUsage));
        }
    }
}
