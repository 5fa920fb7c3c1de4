/*
 * Drives the memory-clean screen: it first hosts a summary fragment, then swaps in an app-list
 * fragment, and listens to the shared AppMemoryMonitor. onAppsLoaded stores the running apps and
 * their usage and passes the usage to the summary. cleanSelectedApps collects the checked apps and
 * asks the monitor to clean them. onMemoryProgress forwards progress to the list fragment, and
 * onCleanFinished saves the new memory reading, publishes the freed amount and opens the result
 * screen. Window and toolbar colors follow a 0–100 percent through PercentCalculator. Monitoring
 * starts in onResume and stops in onStop and finish, and onStop also drops any pending delayed
 * callbacks.
 */
package com.opera.max.ui.v6.memoryclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.opera.max.boost.BoostManager;
import com.opera.max.boost.BoostMeterType;
import com.opera.max.statistics.MemoryCleanStatsEvent;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.opera.max.ui.v2.TitledFragment;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.util.DeviceInfo;
import com.opera.max.util.MemoryState;
import com.opera.max.util.PercentCalculator;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.web.AppMemoryMonitor;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemoryCleanActivity extends BaseActivity implements AppMemoryMonitor.MonitorListener {

    private PercentCalculator percentCalculator = new PercentCalculator();

    private ActionBar actionBar;

    private TitledFragment contentFragment;
    private AppMemoryMonitor appMonitor;
    private Handler handler;
    /**
     * Stored as a long but filled from the int passed to onAppsLoaded.
     */
    private long memoryUsage;
    private long selectedBytes;

    private int decorColor;
    private int toolbarColor;
    private boolean fromNotification = false;

    /**
     * A raw list that onAppsLoaded empties and refills in place. cleanSelectedApps reads each
     * entry's selected flag, and showAppListFragment hands the list to the app fragment.
     */
    private List apps = new ArrayList<AppMemoryMonitor.RunningAppInfo>();
    /**
     * A memory reading taken once in onCreate; the progress formulas use it together with
     * MemoryState.initialMemory.
     */
    private int totalMemory = 0;

    public static void launch(Context context){
        context.startActivity(new Intent(context, MemoryCleanActivity.class));
        // The start animation applies only when the caller is an Activity; other contexts start
        // the screen without it.
        if (context instanceof Activity) {
            ActivityHelper.animateStart((Activity)context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v2_activity_toolbar);

        // After a recreation the FragmentManager restores the fragment under this tag, so it is
        // reused instead of adding a second copy.
        contentFragment = (MemoryCleanFragment)getFragmentManager().findFragmentByTag("MemoryCleanFragment");
        if (contentFragment == null) {
            contentFragment = new MemoryCleanFragment();
            getFragmentManager().beginTransaction().replace(R.id.v2_activity_toolbar_content, contentFragment,
                    "MemoryCleanFragment").commit();
        }

        appMonitor = AppMemoryMonitor.getInstance();
        handler = new Handler(Looper.getMainLooper());
        totalMemory = DeviceInfo.getMemoryPercent();

        initToolbar();
        // The screen starts with the colors for 100 percent.
        setColors(getPrimaryPercent(), getSecondaryPercent());
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent){
        if(intent.hasExtra("com.opera.max.from")){
            // Only the extra value 0 counts as a notification launch. It sets the flag that later
            // triggers the app fragment's notification hook and reports one stats event.
            if(intent.getIntExtra("com.opera.max.from", -1) == 0){
                fromNotification = true;
                OupengStatsReporter.getInstance().report(new MemoryCleanStatsEvent(
                        MemoryCleanStatsEvent.MemoryCleanFeature.memory_clean, MemoryCleanStatsEvent.StatsSource.notif_bar));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startMonitoring();
        if(contentFragment instanceof MemoryCleanFragment){
            // onShown runs 500 ms after resume. The type is checked again inside run because
            // showAppListFragment may have replaced the fragment in the meantime, and onStop
            // removes the runnable if the screen stops first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(contentFragment instanceof MemoryCleanFragment){
                        ((MemoryCleanFragment) contentFragment).onShown();
                    }
                }
            }, 500);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.v2_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // contentFragment must already be set by onCreate, because the title comes from it.
        setActionBarTitle(contentFragment.getTitleResId());
    }

    private void setActionBarTitle(int resId) {
        actionBar.setTitle(resId);
    }

    private int getPrimaryPercent() {
        return computePrimaryPercent(100);
    }

    private int getSecondaryPercent() {
        return computeSecondaryPercent(100);
    }

    private int computeSecondaryPercent(int value) {
        return percentCalculator.getSecondaryColor(value);
    }

    private int computePrimaryPercent(int value) {
        return percentCalculator.getPrimaryColor(value);
    }

    public void applyProgress(int progress){
        setColors(computePrimaryPercent(progress), computeSecondaryPercent(progress));
    }

    public void updateProgress(int progress, int total){
        // The percent falls from 100 as cleaning goes on. With totalMemory 80 and initialMemory
        // 50, half done gives 100 − 0.5 × 30 = 85, and fully done gives 70, clamped to 0–100.
        int progressPercentage = (int)(100.0 - (1.0 * progress / total)
                * (totalMemory - getInitialMemory()));
        if(progressPercentage <= 0){
            progressPercentage = 0;
        }
        if(progressPercentage >= 100){
            progressPercentage = 100;
        }
        applyProgress(progressPercentage);
    }

    private int getInitialMemory(){
        return MemoryState.initialMemory;
    }

    private void saveInitialMemory(){
        MemoryState.initialMemory = DeviceInfo.getMemoryPercent();
    }

    /**
     * The mirror of updateProgress: the percent rises toward 100. With totalMemory 80 and
     * initialMemory 50, it begins at 70, gives 70 + 0.5 × 30 = 85 at half way, and gives 100 when
     * progress equals total.
     */
    public void updateProgressSmooth(int progress, int total){
        int freeMem = getInitialMemory();
        double beginPercent = 100 - (totalMemory - freeMem);
        double percentAdded = (1.0 * progress/total) * (totalMemory - freeMem);
        int progressPercentage = (int)(beginPercent + percentAdded);
        if(progressPercentage <= 0){
            progressPercentage = 0;
        }
        if(progressPercentage >= 100){
            progressPercentage = 100;
        }
        applyProgress(progressPercentage);
    }

    public void setColors(int decorColor, int toolbarColor) {
        // Repaints only when a color changed. Both fields start at 0, so the first call with
        // non-zero colors always applies.
        if ((this.decorColor != decorColor) || (this.toolbarColor != toolbarColor)) {
            this.decorColor = decorColor;
            this.toolbarColor = toolbarColor;

            getWindow().getDecorView().setBackgroundColor(decorColor);

            ActivityHelper.applyColors(this, decorColor, this.toolbarColor);
        }
    }

    public void showAppListFragment(){
        // Replaces whichever fragment is showing and updates the title from the new fragment.
        contentFragment = MemoryCleanAppFragment.newInstance(memoryUsage, apps);
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, 0)
                .replace(R.id.v2_activity_toolbar_content, contentFragment, "MemoryCleanAppListFragm").commit();
        setActionBarTitle(contentFragment.getTitleResId());
        if(fromNotification){
            // The notification hook runs one second after the swap. onStop removes it if the
            // screen stops before then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MemoryCleanAppFragment)contentFragment).onOpenedFromNotification();
                }
            }, 1000);
        }
    }

    public void startMonitoring(){
        if(appMonitor != null){
            appMonitor.setListener(this);
            appMonitor.start();
        }
    }

    public void cleanSelectedApps(){
        // The listener is set again so progress and finish callbacks reach this activity even if
        // stopMonitoring cleared it earlier.
        appMonitor.setListener(this);
        List<AppMemoryMonitor.RunningAppInfo> selectedApps = new ArrayList<AppMemoryMonitor.RunningAppInfo>();
        Iterator<AppMemoryMonitor.RunningAppInfo> iterator = apps.iterator();
        // Reset on every call so repeated taps do not add to an earlier total.
        selectedBytes = 0;
        while (iterator.hasNext()){
            AppMemoryMonitor.RunningAppInfo info = iterator.next();
            if(info.selected){
                selectedApps.add(info);
                // checked apps get cleaned; their memory is summed up
                selectedBytes += info.memory;
            }
        }
        if(selectedApps.size() > 0){
            if(contentFragment instanceof MemoryCleanAppFragment){
                ((MemoryCleanAppFragment)contentFragment).onCleanStarted(selectedBytes);
            }
            appMonitor.clean(selectedApps, true);
        }else{
            ToastUtils.show(this, getString(R.string.v6_memory_clean_message_choose_at_least_one),
                    Toast.LENGTH_SHORT);
            if(contentFragment instanceof MemoryCleanAppFragment){
                ((MemoryCleanAppFragment)contentFragment).onNothingSelected();
            }
        }
    }

    @Override
    public void onAppsLoaded(int memoryUsage, List list) {
        // Clearing and refilling keeps the same list object that may already have been handed to
        // the app fragment.
        apps.clear();
        apps.addAll(list);
        this.memoryUsage = memoryUsage;
        if(contentFragment instanceof MemoryCleanFragment){
            ((MemoryCleanFragment)contentFragment).setMemoryUsage(memoryUsage);
        }
    }

    @Override
    public void onMemoryProgress(int progress, int total) {
        if(contentFragment instanceof MemoryCleanAppFragment){
            ((MemoryCleanAppFragment)contentFragment).onCleanProgress(progress, total);
        }
    }

    @Override
    public void onCleanFinished(int selectedCount, int freeSpace) {
        if(contentFragment instanceof MemoryCleanAppFragment){
            ((MemoryCleanAppFragment)contentFragment).onCleanProgress(1, 1);
        }
        // Stores the current reading in the shared MemoryState, where the next run's progress
        // formulas use it as the starting memory.
        saveInitialMemory();
        BoostManager.getInstance().getMemoryCleanController().setFreedText(formatSize(freeSpace));
        ResultActivity.launch(this, BoostMeterType.MemoryCleanMeter, true);
        finish();
    }

    private String formatSize(long v){
        // The value is multiplied by 1024 before formatting; for example, 2048 becomes 2,097,152
        // bytes.
        return ByteConverter.format(1024L * v);
    }

    public void closeActivity() {
        finish();
        ActivityHelper.animateFinish(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopMonitoring();
        // Passing null removes every pending runnable on this handler, including the delayed
        // onShown and notification-hook calls.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentFragment = null;
        appMonitor = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Monitoring stops as soon as the screen finishes, including the finish() call in
        // onCleanFinished, and not only at onStop.
        stopMonitoring();
    }

    public void stopMonitoring(){
        // The cast sets the static type of the null argument passed to setListener.
        appMonitor.setListener((AppMemoryMonitor.MonitorListener)null);
        appMonitor.stop();
    }


}
