/*
 * Shows one app's data usage for a chosen day or month, with a toggle to block the app on mobile
 * networks and a combo that sets its compression level. start packs the app id, the daily flag and
 * a span start into an intent. onCreate injects the views, wires their listeners, registers for
 * events and passes the intent to handleIntent, which sets appId, the view mode and timeRange
 * before it refreshes the pickers, the chart and visibility. Picker, timeline and chart callbacks
 * feed a new range or total back in, and package and network-rule events reload the app's state.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.util.UsageEntrance;
import com.opera.max.core.util.UsageSource;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.CompressionSettings;
import com.opera.max.core.web.ConfirmResult;
import com.opera.max.core.web.FirewallConfirmation;
import com.opera.max.core.web.NetworkRuleEvent;
import com.opera.max.core.web.NetworkRulesEvent;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.PackageEvent;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.ui.drarino.chart.ChartTotalListener;
import com.opera.max.ui.drarino.chart.MonthlySavingsLineChart;
import com.opera.max.ui.v2.BasePicker;
import com.opera.max.ui.v2.DayPicker;
import com.opera.max.ui.v2.MonthPicker;
import com.opera.max.ui.v2.PickerListener;
import com.opera.max.ui.v5.theme.ThmCheckBox;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.opera.max.ui.v5.timeline.AppDailyTimeline;
import com.opera.max.ui.v5.timeline.TimelineListener;

public class AppDetailsActivity extends com.opera.max.ui.drarino.BaseDrarinoActivity implements ChartTotalListener, PickerListener, TimelineListener {
    /**
     * True when assertions are off for this class, so the AssertionError checks in handleIntent
     * run only with assertions enabled.
     */
    static final boolean assertionsDisabled;
    /**
     * True when the app is blocked on mobile; the toggle shows the inverse, so checked means
     * allowed.
     */
    boolean firewallEnabled;
    /**
     * Zero-based combo index, one below the stored compression level: a stored level of 2 gives
     * index 1.
     */
    int compressLevel;
    AppInfo appState;
    private AppIconProvider iconProvider;
    @InjectView(R.id.v5_app_details_toggle_button_block) private ThmCheckBox mFirewallToggle;

    @InjectView(R.id.v5_app_details_combo_compress_level) ComboBox mCompressLevelCombo;


    @InjectView(R.id.v5_app_details_combo_picker_type) private ThmSpinner mPickerType;

    @InjectView(R.id.v5_app_details_mpicker) private MonthPicker mMonthPicker;
    @InjectView(R.id.v5_app_details_dpicker) private DayPicker mDayPicker;
    @InjectView(R.id.v5_app_details_timeline)  private AppDailyTimeline mTimeline;
    @InjectView(R.id.v5_app_details_linechart) private MonthlySavingsLineChart mLineChart;
    @InjectView(R.id.v5_app_details_text_usage_total) private TextView mTotalUsage;

    /**
     * True shows the day picker and timeline, false shows the month picker and line chart; spinner
     * position 0 means daily.
     */
    boolean isDailyView;
    /**
     * Span being shown; null until handleIntent sets it from the intent or from the current day or
     * month.
     */
    TimeSpan timeRange;

    private int appId;
    static {
        assertionsDisabled = !AppDetailsActivity.class.desiredAssertionStatus();
    }

    public AppDetailsActivity() {
        // -3 is also the default used when the intent has no app id, so the first real id always
        // differs from it and sets the title.
        appId = -3;

    }

    public static void start(Context context, int appId, long spanStart,boolean daily, UsageEntrance appDetailsPageEntrance) {
        String appName = ApplicationManager.getInstance().getAppName(appId);
        // Opening is tracked only when the manager knows a name for the id.
        if(appName != null){
            UsageTracker.trackAppDetailsOpened(appName, appDetailsPageEntrance);
        }
        Intent intent = new Intent(context, com.opera.max.ui.v5.AppDetailsActivity.class);
        intent.putExtra(AppDetailsExtra.APP_ID.name(), appId);
        intent.putExtra(AppDetailsExtra.DAILY.name(), daily);
        intent.putExtra(AppDetailsExtra.SPAN_START.name(), spanStart);
        context.startActivity(intent);
    }

    /**
     * Any package event reloads the app, since the app may have been installed, removed or
     * changed.
     */
    public void onEventMainThread(PackageEvent packageEvent) {
        loadAppState();
    }

    public void onEventMainThread(NetworkRuleEvent networkRuleEvent) {
        if(networkRuleEvent.changed) {
            loadAppState();
        }
    }

    public void onEventMainThread(NetworkRulesEvent networkRulesEvent) {
        if(networkRulesEvent.changed) {
            loadAppState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iconProvider = new AppIconProvider(1);
        setContentView(R.layout.v5_app_details);
        // Must run before the listeners below are set, because the view fields are null until
        // injected.
        ButterKnife.inject(this);
        mFirewallToggle.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
                // flag is the new checked state (allowed), so the block state it asks for is
                // !flag. Acting only when that differs from firewallEnabled ignores the change
                // made by loadAppState: with firewallEnabled false it sets checked to true, !flag
                // is false, and nothing happens.
                if(appState != null && firewallEnabled != !flag) {
                    appState.getPackageName();
                    UsageTracker.trackFirewallToggle(flag, UsageSource.APP_DETAILS_PAGE.name());
                    // With confirmation needed, the toggle happens later in onFirewallResult if
                    // the user accepts.
                    if(FirewallConfirmation.isNeeded(getApplicationContext()))
                        showFirewallConfirmDialog();
                    else
                        toggleFirewall();
                }
            }

        });

        mCompressLevelCombo.setOnSelectionChangedListener(new SelectionChangeListener() {

            @Override
            public final void onSelectionChanged(int i) {
                // Skips the selection set by loadAppState itself, which equals compressLevel; the
                // stored level is the index plus one.
                if(appState != null && i != compressLevel) {
                    compressLevel = mCompressLevelCombo.getCurrentSelection();
                    UsageTracker.trackCompressLevel(compressLevel, appState.getPackageName());
                    CompressionSettings.setLevel(compressLevel + 1, appState);
                }
            }

        });
        mPickerType.setOnItemSelectedListener(new com.opera.max.ui.v5.theme.ItemSelectedListener() {
            @Override
            public final void onItemSelected(int i) {
                // Switching mode drops the earlier range and starts again at the current day or
                // month.
                boolean flag = i == 0;
                if(isDailyView != flag) {
                    isDailyView = flag;
                    timeRange = isDailyView ? TimeSpan.currentDay() : TimeSpan.currentMonth();
                    refreshPicker();
                    refreshChart();
                    updateVisibility();
                }
            }

        });

        mTimeline.setListener(this);
        mLineChart.setListener(this);

        // Shows a zero total until a chart or timeline callback reports the real one.
        mTotalUsage.setText(getString(R.string.v5_two_wrapped_states, "0B"));
        // From here the onEventMainThread handlers receive events until onDestroy unregisters
        // them.
        EventBus.register(this);
        handleIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        if(iconProvider != null) {
            iconProvider.release();
            iconProvider = null;
        }
        // Detaches this activity from views that may still call back after destruction; the
        // timeline is sent REMOVE whatever the current mode.
        mTimeline.setListener(null);
        mLineChart.setListener(null);
        mMonthPicker.setListener(null);
        mDayPicker.setListener(null);
        updateTimelineState(AppEventType.REMOVE);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateTimelineState(AppEventType.HIDE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTimelineState(AppEventType.SHOW);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.v5_app_details_page_title);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(getIntent());
    }

    @Override
    public final void onFirewallResult(ConfirmResult result) {
        super.onFirewallResult(result);
        // On rejection, setting the toggle back to !firewallEnabled triggers the listener again,
        // but its check finds no difference, so there is no loop.
        if(result == ConfirmResult.ACCEPT)
            toggleFirewall();
        else
            mFirewallToggle.setChecked(!firewallEnabled);
    }

    /**
     * For an unknown app the toggle is unchecked and the combo falls back to index 1.
     */
    private void loadAppState() {
        appState = ApplicationManager.getInstance().getApp(appId);
        if(appState != null) {
            firewallEnabled = appState.isBlocked(NetworkType2.MOBILE);
            mFirewallToggle.setChecked(!firewallEnabled);
            compressLevel = CompressionSettings.getLevel(appState) - 1;
        } else {
            mFirewallToggle.setChecked(false);
            compressLevel = 1;
        }
        mCompressLevelCombo.setCurrentSelection(compressLevel);
    }

    /**
     * Reads the wanted state from the toggle, where unchecked means blocked, and passes that and
     * its inverse to setBlocked for the mobile network. appState must be non-null; both callers
     * only get here after the listener checked it.
     */
    final void toggleFirewall() {
        firewallEnabled = !mFirewallToggle.isChecked();
        appState.setBlocked(firewallEnabled, !firewallEnabled, NetworkType2.MOBILE);
    }

    /**
     * Both pickers are set up on every intent, even the hidden one, so switching mode needs no
     * extra setup.
     */
    private void initPicker(BasePicker picker) {
        picker.setListener(this);
        picker.setAppId(appId);
        picker.refresh();
        picker.setWhere(0);
    }

    /**
     * Only the visible view reloads: the timeline for the day range, the line chart for the month
     * range.
     */
    final void refreshChart() {
        if(isDailyView) {
            mTimeline.setAppId(appId);
            mTimeline.load(timeRange, null);
        } else {
            mLineChart.reload(appId, timeRange);
        }
    }

    /**
     * Moves the visible picker to the start of timeRange; does nothing while timeRange is null.
     */
    final void refreshPicker() {
       if(timeRange != null) {
           if(isDailyView)
               mDayPicker.selectTime(timeRange.getStart());
           else
               mMonthPicker.selectTime(timeRange.getStart());
       }
    }

    /**
     * Exactly one picker-and-chart pair is visible, and the timeline is told SHOW or HIDE to
     * match.
     */
    final void updateVisibility() {
        mDayPicker.setVisibility(isDailyView ? View.VISIBLE : View.GONE);
        mTimeline.setVisibility(isDailyView ? View.VISIBLE : View.GONE);
        mTimeline.updateState(isDailyView ? AppEventType.SHOW : AppEventType.HIDE);

        mMonthPicker.setVisibility(isDailyView ? View.GONE : View.VISIBLE);
        mLineChart.setVisibility(isDailyView ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the app id, mode and span start from the intent. A span start below zero, or none,
     * keeps the existing timeRange, or falls back to the current day or month. A daily span runs
     * 0x5265c00 ms, that is 86,400,000 ms or 24 hours, from the start of its day. A monthly span
     * runs from the month's start to the next month's start, so a February without a leap day
     * gives 28 days.
     */
    private void handleIntent(Intent intent) {
        if(!assertionsDisabled && intent == null) {
            throw new AssertionError();
        }
        if(intent != null) {
            int appIdExtra = intent.getIntExtra(AppDetailsExtra.APP_ID.name(), -3);
            if(!assertionsDisabled && appIdExtra == -3)
                throw new AssertionError();
            // The title is set again only when the id changes, so a repeat intent for the same app
            // keeps it.
            if(appIdExtra != appId) {
                appId = appIdExtra;
                ActionBar actionBar = getCustomActionBar();
                if(!assertionsDisabled && actionBar == null)
                    throw new AssertionError();
                if(actionBar != null)
                    actionBar.setTitle(getString(R.string.v5_app_details_page_title_with_name, ApplicationManager.getInstance().getAppName(appId)));
            }
            isDailyView = intent.getBooleanExtra(AppDetailsExtra.DAILY.name(), true);
            long spanStart = intent.getLongExtra(AppDetailsExtra.SPAN_START.name(), -1L);
            if(spanStart >= 0) {
                long timeSpanStart;
                if(isDailyView) {
                    timeSpanStart = TimeSpan.dayStart(spanStart);
                    timeRange = new TimeSpan(timeSpanStart, 0x5265c00L);
                } else {
                    timeSpanStart = TimeSpan.monthStart(spanStart);
                    long nextMonthStart = TimeSpan.addMonths(timeSpanStart, 1);
                    timeRange = new TimeSpan(timeSpanStart, nextMonthStart - timeSpanStart);
                }
            }
        }
        loadAppState();
        // isDailyView is already set, so if the spinner reports this selection, its listener sees
        // no change and does not reset timeRange.
        mPickerType.setSelection(isDailyView ? 0 : 1);
        if(timeRange == null)
            timeRange = isDailyView ? TimeSpan.currentDay() : TimeSpan.currentMonth();
        initPicker(mMonthPicker);
        initPicker(mDayPicker);
        refreshPicker();
        refreshChart();
        updateVisibility();
    }

    /**
     * REMOVE is always forwarded; SHOW and HIDE only in daily view, where the timeline is visible.
     */
    private void updateTimelineState(AppEventType eventType) {
        if(eventType == AppEventType.REMOVE || isDailyView)
            mTimeline.updateState(eventType);
    }

    /**
     * Called with a new range, such as a day or month picked by the user, and redraws only the
     * visible chart.
     */
    @Override
    public final void onTimeRangeChanged(TimeSpan timeSpan) {
        timeRange = timeSpan;
        refreshChart();
    }

    /**
     * Each total callback updates the text only in its own mode, so the hidden view cannot
     * overwrite the shown total.
     */
    @Override
    public final void onGroupTotalChanged() {
        if(isDailyView)
            mTotalUsage.setText(getString(R.string.v5_two_wrapped_states, com.opera.max.core.util.DataSizeFormatter.format(mTimeline.getGroupTotalUsed())));
    }


    @Override
    public final void onTotalChanged(long usage) {
        if(!isDailyView)
            mTotalUsage.setText(getString(R.string.v5_two_wrapped_states, DataSizeFormatter.format(usage)));
    }

}
