/*
 * Runs a CT package query through a BasePackageQuery from PackageQueryBase.create and shows the
 * result in two grids: categories in the query grid and packages of the selected category in the
 * package grid. Three handler objects built with this activity receive query events. They reach
 * back through static helpers such as showError, showFinished and selectFirstCategory, which drive
 * updateState and updateSelection. Selection state lives in package-private fields (selectedIndex,
 * selectedPosition, packageInfo, packageItems) that other classes in the package can read.
 * updateState maps each PackageQueryState onto the visibility of the retry button, progress bar,
 * finished image and status text.
 */
package com.opera.max.ui.drarino;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.opera.max.traffic_package.PackageQueryBase;
import com.opera.max.traffic_package.PackageQueryCallback;
import com.opera.max.traffic_package.PackageQueryType;
import com.opera.max.traffic_package.ct.BasePackageQuery;
import com.opera.max.traffic_package.ct.CtPhoneQueryCallback;
import com.opera.max.traffic_package.ct.PackageCatalog;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.util.TrackedActivity;
import com.drarino.max.R;

import java.util.List;

public class CTPackageQueryActivity extends TrackedActivity {
    String labelStart;
    String labelQuery;
    String labelWait;
    String labelDone;

    /**
     * Per-item labels, loaded in onCreate.
     */
    String labelItemStart;
    String labelItemQuery;
    String labelItemDone;
    String errorPrefix;
    String labelFinish;

    private String retryLabel;

    private ProgressBar progressBar;
    private Button queryButton;
    private Button retryButton;
    private TextView statusText;

    private View finishedView;

    private GridView queryGrid;
    private PackageGridAdapter packageAdapter;
    private QueryGridAdapter queryAdapter;

    private GridView packageGrid;

    BasePackageQuery queryTask;
    /**
     * MAX_VALUE stands for nothing selected, so the first updateSelection(0, 0) always differs and
     * triggers a full refresh.
     */
    int selectedIndex = Integer.MAX_VALUE;
    int selectedPosition = Integer.MAX_VALUE;
    /**
     * Must be non-null before updatePackage runs, since it is read without a check there.
     */
    PackageCatalog packageInfo;
    /**
     * Packages of the selected category; replaced on each updatePackage.
     */
    List<TrafficPackage> packageItems;

    /**
     * Handler objects holding this activity; the first two go to the query factory and the third
     * to each queryPackages call.
     */
    private final PackageQueryStateHandler queryCallback = new PackageQueryStateHandler(this);
    private final PackageQueryCallback resultCallback = new PackageQueryResultHandler(this);
    private final CtPhoneQueryCallback statusCallback = new PackageListCallback(this);

    /**
     * Builds a two-button dialog on TrackedActivity.getCurrentActivity(), not on a passed
     * activity. Because setCancelable(false) is set, back or an outside tap cannot dismiss it, so
     * one of the buttons must be pressed.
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

    static void showError(CTPackageQueryActivity activity, String message) {
        // The text is the prefix, a colon and the message, e.g. prefix "Error" with "timeout"
        // gives "Error:timeout".
        activity.updateState(PackageQueryState.ERROR, activity.errorPrefix + ":" + message);
    }

    static void showFinished(CTPackageQueryActivity activity) {
        // FINISH hides the status text, so the string is ignored.
        activity.updateState(PackageQueryState.FINISH, "");
    }

    // Selects the first category once package data is available.
    static void selectFirstCategory(CTPackageQueryActivity activity) {
        // Starting from the MAX_VALUE sentinels, (0, 0) always counts as a change, so the category
        // grid is redrawn and category 0's packages are loaded.
        if (activity.packageInfo != null && activity.packageInfo.getCategoryCount() > 0) {
            activity.updateSelection(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctpackage_query_activity_0000);

        Resources resources = getResources();
        labelStart = resources.getString(R.id.ctpackage_query_activity_0030);

        labelQuery = resources.getString(R.id.ctpackage_query_activity_0034);

        labelWait = resources.getString(R.id.ctpackage_query_activity_0035);

        labelDone = resources.getString(R.id.ctpackage_query_activity_0036);

        labelItemStart = resources.getString(R.id.ctpackage_query_activity_0031);
        labelItemQuery = resources.getString(R.id.ctpackage_query_activity_0032);
        labelItemDone = resources.getString(R.id.ctpackage_query_activity_0033);
        errorPrefix = resources.getString(R.id.ctpackage_query_activity_002c);

        labelItemStart = resources.getString(R.id.ctpackage_query_activity_0031);
        labelItemQuery = resources.getString(R.id.ctpackage_query_activity_0032);
        labelItemDone = resources.getString(R.id.ctpackage_query_activity_0033);
        labelFinish = resources.getString(R.id.ctpackage_query_activity_0037);

        retryLabel = resources.getString(R.id.ctpackage_query_activity_003a);

        retryButton = (Button) findViewById(R.id.id_retry_button);
        retryButton.setOnClickListener(new PackageRetryClickListener(this));

        progressBar = (ProgressBar) findViewById(R.id.id_progress_bar);
        statusText = (TextView) findViewById(R.id.id_status_text);
        finishedView = findViewById(R.id.id_finish_image_view);

        queryButton = (Button) findViewById(R.id.id_query_button);

        queryGrid = (GridView) findViewById(R.id.id_query_grid_view);
        queryAdapter = new QueryGridAdapter(this);
        queryGrid.setAdapter(queryAdapter);
        queryGrid.setOnItemClickListener(new QueryGridItemClickListener(this));

        packageGrid = (GridView) findViewById(R.id.id_package_grid_view);

        packageAdapter = new PackageGridAdapter(this);
        packageGrid.setAdapter(packageAdapter);
        packageGrid.setOnItemClickListener(new PackageGridItemClickListener(this));

        queryButton.setOnClickListener(new PackageQueryButtonListener(this));

        // The query starts as soon as the screen is created.
        startQuery();
    }

    /**
     * Creates the query object on the first call only and reuses it later, but every call issues a
     * fresh queryPackages with statusCallback.
     */
    final void startQuery() {
        if (queryTask == null) {
            queryTask = (BasePackageQuery) PackageQueryBase.create(PackageQueryType.CT,
                    queryCallback,
                    resultCallback);
        }
        queryTask.queryPackages(statusCallback);
    }

    /**
     * START shows the retry button with no status; QUERY shows the progress bar and status; ERROR
     * shows the retry button with retryLabel plus the status; FINISH shows only the finished
     * image. There is no default branch, so any other state changes nothing.
     */
    private void updateState(PackageQueryState state, String status) {
        switch (state) {
        case START:
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            finishedView.setVisibility(View.GONE);
            statusText.setVisibility(View.INVISIBLE);
            break;

        case QUERY:
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            finishedView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(status);
            break;

        case ERROR:
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setText(retryLabel);
            progressBar.setVisibility(View.INVISIBLE);
            finishedView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(status);
            break;

        case FINISH:
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            finishedView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.INVISIBLE);
            break;
        }
    }

    /**
     * A new category stores the index, redraws the category grid and reloads packages. The same
     * category with a new position only reloads packages, and the same pair does nothing. Example:
     * from (2, 1), calling (2, 3) runs only updatePackage(3).
     */
    private void updateSelection(int index, int position) {
        if (selectedIndex != index) {
            selectedIndex = index;
            queryAdapter.notifyDataSetChanged();
            updatePackage(position);
        } else if (selectedPosition != position) {
            updatePackage(position);
        }
    }

    private void updatePackage(int position) {
        selectedPosition = position;
        // Requires selectedIndex to be a valid category. The list always holds the whole category,
        // and the position is only stored.
        packageItems = packageInfo.getCategory(selectedIndex).packages;
        packageAdapter.notifyDataSetChanged();
    }

}
