package com.opera.max.ui.v6.memoryclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.util.ByteConverter;
import com.opera.max.ui.v2.TitledFragment;
import com.opera.max.web.AppMemoryMonitor;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The running apps, each with the memory it holds and a check box, and the clean button with the
 * memory of the checked apps. MemoryCleanActivity cleans the checked apps when the button is
 * pressed and tells this fragment of the progress.
 */
public class MemoryCleanAppFragment extends TitledFragment {
    private static final String ARG_MEMORY_USAGE = "memory_usage";

    private List apps = new ArrayList();
    private MemoryCleanAppList appList;
    private MemoryCleanBoostButtonArea boostArea;

    /**
     * @param memoryUsage the share of memory in use, in percent
     * @param apps the RunningAppInfo entries of the scan
     */
    public static MemoryCleanAppFragment newInstance(long memoryUsage, List apps) {
        MemoryCleanAppFragment fragment = new MemoryCleanAppFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_MEMORY_USAGE, memoryUsage);
        fragment.setArguments(args);
        fragment.apps = new ArrayList(apps);
        return fragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.v6_memory_clean_app_list_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v6_memory_clean_app_fragment, container, false);
        appList = (MemoryCleanAppList) view.findViewById(R.id.v6_memory_clean_app_list);
        boostArea = (MemoryCleanBoostButtonArea) view.findViewById(R.id.v6_memory_clean_boost_area);
        appList.setData(new ArrayList(apps));
        appList.setOnItemClickListener(new MemoryCleanAppList.OnItemClickListener() {
            @Override
            public void onItemClick(MemoryCleanAppList.AppViewHolder holder) {
                holder.toggle.toggle();
                showSelection();
            }
        });
        boostArea.setProgressChangeListener(new MemoryCleanBoostButtonArea.ProgressListener() {
            @Override
            public void onProgressChanged(int progress, int max) {
                MemoryCleanActivity activity = (MemoryCleanActivity) getActivity();
                if (activity != null) {
                    activity.updateProgressSmooth(progress, max);
                }
            }
        });
        showSelection();
        return view;
    }

    @Override
    protected void releaseViews() {
        appList = null;
        boostArea = null;
    }

    /** Shows the memory of the checked apps on the button and the number of running apps. */
    private void showSelection() {
        if (boostArea == null) {
            return;
        }
        long selectedKb = 0;
        for (Object item : apps) {
            AppMemoryMonitor.RunningAppInfo info = (AppMemoryMonitor.RunningAppInfo) item;
            if (info.selected) {
                selectedKb += info.memory;
            }
        }
        ByteConverter.Amount amount = ByteConverter.convert(selectedKb * 1024);
        boostArea.setButtonTitle(amount.value);
        boostArea.setButtonSubTitle(amount.unit);
        boostArea.setSecondaryMessage(getString(R.string.v6_memory_clean_message_running_process,
                apps.size()));
    }

    /**
     * The clean of the checked apps started.
     *
     * @param cleanedKb the memory of the checked apps, in KiB
     */
    public void onCleanStarted(long cleanedKb) {
        if (boostArea != null) {
            boostArea.setPrimaryMessage(getString(R.string.v6_memory_clean_message_cleaning));
        }
    }

    public void onCleanProgress(int progress, int total) {
        if (boostArea != null) {
            boostArea.setProgress(progress, total);
        }
    }

    /** No app was checked, so no clean started: the button can be pressed again. */
    public void onNothingSelected() {
        if (boostArea != null) {
            boostArea.resetBoost();
        }
    }

    /** Opened from the notification: the clean starts at once. */
    public void onOpenedFromNotification() {
        if (boostArea != null) {
            boostArea.startBoost();
        }
    }
}
