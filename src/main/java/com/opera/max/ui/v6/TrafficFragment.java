/*
 * Shows today's bytes used and saved on the network of one connection mode. The mode travels in
 * the fragment's arguments as an enum name. The fragment registers with its activity in onAttach
 * and unregisters in onDestroy. refresh queries today's total for all apps, fills both texts and
 * then tells the activity the view changed. It runs once when the view is created, again each time
 * a SHOW visibility event arrives, and whenever the activity calls it.
 */
package com.opera.max.ui.v6;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.ui.v2.PreferenceVisibility;
import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.drarino.max.R;

/**
 * The v2 home's page: today's data used and saved on one network. Its activity (a
 * TrafficFragmentListener) is told when it is created and destroyed, and asks it to refresh.
 */
public class TrafficFragment extends Fragment implements PreferenceVisibility.Listener {
    private static final String ARG_MODE = "mode";

    public interface TrafficFragmentListener {
        void onFragmentCreated(TrafficFragment trafficFragment);

        void onFragmentDestroyed(TrafficFragment trafficFragment);

        void onViewChanged(int itemId, View view);
    }

    private TextView usedText;
    private TextView savedText;

    public static TrafficFragment newInstance(ConnectDataMode mode) {
        TrafficFragment fragment = new TrafficFragment();
        Bundle args = new Bundle();
        // Stored as the enum's name, so getMode can rebuild it with valueOf after the fragment is
        // recreated.
        args.putString(ARG_MODE, mode.name());
        fragment.setArguments(args);
        return fragment;
    }

    private ConnectDataMode getMode() {
        // Falls back to Mobile when the key is absent. A stored name that matches no constant
        // makes valueOf throw IllegalArgumentException.
        return ConnectDataMode.valueOf(getArguments().getString(ARG_MODE, ConnectDataMode.Mobile.name()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens here, before any view exists, so the activity can call refresh
        // early; the guard in refresh covers that case.
        if (context instanceof TrafficFragmentListener) {
            ((TrafficFragmentListener) context).onFragmentCreated(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2home_traffic_fragment, container, false);
        usedText = (TextView) view.findViewById(R.id.v2home_traffic_used);
        savedText = (TextView) view.findViewById(R.id.v2home_traffic_saved);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /** Reads today's totals for the page's network again. */
    public void refresh() {
        // Guards calls that arrive before onCreateView has set the texts or after the fragment has
        // left its activity.
        if (usedText == null || getActivity() == null) {
            return;
        }
        TimeSpan today = TimeSpan.today();
        // The filter covers every app on the mode's network type, from the start of today to its
        // end.
        AppUsage total = DataUsageTimelines.getInstance(getActivity()).queryTotal(
                today.getStartTime(), today.getEnd(),
                AppStatsFilter.forAllApps(getMode().getNetworkType()));
        usedText.setText(getString(R.string.v2home_traffic_used, FormatUtils.formatBytes(total.getUsed())));
        savedText.setText(getString(R.string.v2home_traffic_saved, FormatUtils.formatBytes(total.getSaved())));
        // Reports item id 0 with the root view after the texts are updated.
        if (getActivity() instanceof TrafficFragmentListener) {
            ((TrafficFragmentListener) getActivity()).onViewChanged(0, getView());
        }
    }

    /** Shown again: the totals may have changed meanwhile. */
    @Override
    public void onVisibilityChanged(PreferenceVisibility.VisibilityEvent event) {
        // Other visibility events leave the texts as they are.
        if (event == PreferenceVisibility.VisibilityEvent.SHOW) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity still returns the activity that
        // registered this fragment.
        if (getActivity() instanceof TrafficFragmentListener) {
            ((TrafficFragmentListener) getActivity()).onFragmentDestroyed(this);
        }
        super.onDestroy();
    }
}
