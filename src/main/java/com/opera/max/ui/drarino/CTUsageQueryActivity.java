/*
 * Queries CT data usage and shows used, remaining and percentage on a DrarinoColorableProgressBar.
 * onCreate loads labels and wires the views. Only when DeviceInfo reports the CT operator does it
 * create the query with startQuery and attach usageListener and ctCallback; on other operators the
 * screen stays in START. Handler objects built with this activity report back through static
 * helpers (showQuerying, showError, showFinished, animateUsage, refreshUsage, updateDetailText),
 * which route to updateState, updateUsage and the detail text. onPause stops any running bar
 * animation.
 */
package com.opera.max.ui.drarino;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.opera.max.traffic_package.PackageEntry;
import com.opera.max.traffic_package.PackageQueryBase;
import com.opera.max.traffic_package.PackageQueryCallback;
import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.PackageQueryType;
import com.opera.max.traffic_package.ct.BasePackageQuery;
import com.opera.max.traffic_package.ct.CtQueryResultCallback;
import com.opera.max.util.DeviceInfo;
import com.opera.max.util.OperatorType;
import com.opera.max.util.TrackedActivity;
import com.drarino.max.R;

public class CTUsageQueryActivity extends TrackedActivity {

    /**
     * Status text shown while querying; usageFormat takes two arguments, used amount then total
     * amount.
     */
    String queryingLabel;
    String usageFormat;

    String errorPrefix;
    String labelProcessing;
    String labelHint;
    String labelOk;
    String labelCancel;
    String labelRetry;
    String labelRefresh;
    /**
     * Text put on the query button when entering ERROR.
     */
    private String retryLabel;

    /**
     * Bound to the retry button id; it is the control that starts or retries a query.
     */
    private Button queryButton;
    private ProgressBar progressBar;
    private TextView statusText;

    private View finishedView;

    /**
     * Package-private so helper classes can reach the bar and detail text directly.
     */
    DrarinoColorableProgressBar usageBar;
    private TextView usedText;
    private TextView remainingText;
    private TextView percentText;
    private View barColorView;

    TextView detailText;
    private TextView refreshText;

    private Button refreshButton;

    BasePackageQuery queryTask;
    /**
     * Last usage result; refreshUsage redraws it and does nothing while it is null.
     */
    PackageEntry usageData;
    String usedAmount;
    String totalAmount;

    /**
     * Attached to the query after creation; queryCallback and stateListener are instead passed to
     * the factory.
     */
    final CtQueryResultCallback ctCallback = new UsageResultCallback(this);
    final PackageQueryListener usageListener = new UsageQueryListener(this);

    private final PackageQueryCallback queryCallback = new UsageQueryCallback(this);
    private final UsageQueryStateHandler stateListener = new UsageQueryStateHandler(this);

    /**
     * Builds a two-button dialog on the currently tracked activity. With setCancelable(false),
     * only a button press closes it.
     */
    static AlertDialog createDialog(String message, String title, String positiveText,
            DialogInterface.OnClickListener positiveListener, String negativeText,
            DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TrackedActivity.getCurrentActivity());
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }

    /**
     * Sets text only once both amounts are known; if either is null, the previous text stays.
     */
    static void updateDetailText(CTUsageQueryActivity activity) {
        if (activity.usedAmount != null && activity.totalAmount != null) {
            activity.detailText.setText(String.format(activity.usageFormat, activity.usedAmount, activity.totalAmount));
        }
    }

    static void showFinished(CTUsageQueryActivity activity) {
        activity.updateState(UsageQueryState.FINISH, "");
    }

    /**
     * Animates the bar from 0 up to the new percentage.
     */
    static void animateUsage(CTUsageQueryActivity activity, PackageEntry usage) {
        activity.updateUsage(usage, true);
    }

    /**
     * Redraws cached usage with no animation, for example after the bar was left at a partial
     * value.
     */
    static void refreshUsage(CTUsageQueryActivity activity) {
        if (activity.usageData != null) {
            activity.updateUsage(activity.usageData, false);
        }
    }

    static void showError(CTUsageQueryActivity activity, String message) {
        // The text is the error prefix, a colon and the message.
        activity.updateState(UsageQueryState.ERROR, activity.errorPrefix + ":" + message);
    }

    static void showQuerying(CTUsageQueryActivity activity) {
        activity.updateState(UsageQueryState.QUERY, activity.queryingLabel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctusage_query_activity_0001);

        Resources resources = getResources();

        queryingLabel = resources.getString(R.string.ct_query_querying);
        usageFormat = resources.getString(R.string.ct_usage_detail);

        errorPrefix = resources.getString(R.string.ct_query_error);
        labelProcessing = resources.getString(R.string.ct_query_confirm_title);
        labelHint = resources.getString(R.string.ct_query_confirm_message);
        labelOk = resources.getString(R.string.ct_ok);
        labelCancel = resources.getString(R.string.ct_cancel);
        labelRetry = resources.getString(R.string.ct_retry);

        labelRefresh = resources.getString(R.string.ct_refresh);
        retryLabel = resources.getString(R.string.ct_retry_button);
        queryButton = (Button) findViewById(R.id.id_retry_button);
        progressBar = (ProgressBar) findViewById(R.id.id_progress_bar);
        statusText = (TextView) findViewById(R.id.id_status_text);
        finishedView = findViewById(R.id.id_finish_image_view);

        usageBar = (DrarinoColorableProgressBar) findViewById(R.id.id_usage_progress_bar);
        usageBar.setOnClickListener(new UsageBarClickListener(this));
        percentText = (TextView) findViewById(R.id.id_percent_text);
        barColorView = findViewById(R.id.id_bar_color_view);
        usedText = (TextView) findViewById(R.id.id_used_text);
        remainingText = (TextView) findViewById(R.id.id_remain_text);
        detailText = (TextView) findViewById(R.id.id_detail_text);
        refreshText = (TextView) findViewById(R.id.id_refresh_text);
        refreshText.setOnClickListener(new RefreshTextClickListener(this));
        refreshButton = (Button) findViewById(R.id.id_refresh_button);
        refreshButton.setOnClickListener(new RefreshButtonClickListener(this));

        queryButton.setOnClickListener(new UsageRetryClickListener(this));

        final OperatorType operatorType = DeviceInfo.getOperator();

        // START is set before the operator check, so non-CT devices end with the button shown and
        // no progress.
        updateState(UsageQueryState.START, "");
        if (operatorType == OperatorType.CT) {
            // Must run first because it creates queryTask, which the next two lines use.
            startQuery();
            queryTask.setQueryListener(usageListener);
            queryTask.setResultCallback(ctCallback);
        } else if (operatorType == OperatorType.CMCC) {
            // Not supported for this operator.
        } else if (operatorType == OperatorType.CU) {
            // Not supported for this operator.
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling lets the bar clear its animator reference, so a later setProgress or
        // animateProgress starts cleanly.
        usageBar.cancelAnimation();
    }

    /**
     * Only creates the query object, on the first call; unlike the package screen, no request is
     * issued here.
     */
    final void startQuery() {
        if (queryTask == null) {
            queryTask = (BasePackageQuery) PackageQueryBase.create(PackageQueryType.CT,
                    stateListener,
                    queryCallback);
        }
    }

    /**
     * Same visibility mapping as the package query screen: START button only, QUERY progress plus
     * status, ERROR button with retry text plus status, FINISH finished image only.
     */
    private void updateState(UsageQueryState state, String status) {
        switch (state) {
        case START:
            queryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            finishedView.setVisibility(View.GONE);
            statusText.setVisibility(View.INVISIBLE);
            break;

        case QUERY:
            queryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            finishedView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(status);
            break;

        case ERROR:
            queryButton.setVisibility(View.VISIBLE);
            queryButton.setText(retryLabel);
            progressBar.setVisibility(View.INVISIBLE);
            finishedView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(status);
            break;

        case FINISH:
            queryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            finishedView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.INVISIBLE);
            break;
        }
    }

    /**
     * A zero total gives 0, avoiding a divide by zero; otherwise the ratio is truncated to an int.
     * Example: used 300 and total 1024 gives 29.29, so 29.
     */
    static int computePercent(PackageEntry usage) {
        return usage.total == 0 ? 0 : (int)((((float)usage.used / (float)usage.total) * 100));
    }

    /**
     * The percentage drives the bar, either animated or set directly. The bar's color for it tints
     * the percent text and the color swatch, and is written into the HTML of the used text. The
     * used and left values are divided by 1024 before formatting.
     */
    private void updateUsage(PackageEntry usage, boolean animate) {
        int percent = computePercent(usage);
        if (animate) {
            usageBar.animateProgress(percent);
        } else {
            usageBar.setProgress(percent);
        }
        int color = usageBar.getColorForPercent(percent);
        percentText.setTextColor(color);
        percentText.setText(Integer.toString(percent) + "%");
        color = usageBar.getColorForPercent(percent);
        barColorView.setBackgroundColor(color);
        // The masked color is formatted as a #-prefixed hex string, which the HTML markup in the
        // resource string uses.
        usedText.setText(Html.fromHtml(getResources().getString(R.string.ct_usage_used, String.format("#%06X", 0xFFFFFFF & color), usage.used / 1024)));
        remainingText.setText(Html.fromHtml(getResources().getString(R.string.ct_usage_left, usage.left / 1024)));
    }
}
