/*
 * Hosts the traffic-sell flow and forwards user actions to the fragment SellBaseFragment.current()
 * returns. start launches the activity, records an open event and, when called from an Activity,
 * plays an opening transition. Toolbar items, back presses and activity results go to that current
 * fragment. Fragment callbacks pass entered numbers and step changes to the shared presenter from
 * SellBaseFragment.getPresenter(). stepIndex decides whether the options menu is inflated.
 */
package com.opera.max.ui.v6.trafficsell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.util.SellTracker;
import com.drarino.max.R;

public class SellMainActivity extends BaseActivity implements SellBaseFragment.Callbacks {

    /**
     * Starts at 4, so no menu is inflated until onStepChanged reports step 0.
     */
    private int stepIndex = 4;

    public static void start(Context context) {
        Intent intent = new Intent(context, SellMainActivity.class);
        context.startActivity(intent);
        SellTracker.trackOpen();
        // The opening transition plays only when launched from an Activity; finish plays the
        // closing one.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ActivityHelper.animateStart(activity);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The closing transition after super.finish pairs with the opening one in start.
        ActivityHelper.animateFinish(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SellBaseFragment.register(this);
        setContentView(SellResources.getLayoutId("v5_sell_main_activity"));
        final Toolbar toolbar = (Toolbar) findViewById(R.id.v2_toolbar);
        ActivityHelper.setToolbar(this, toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only shown on the main step
        if (stepIndex == 0) {
            getMenuInflater().inflate(R.menu.v6_menu_sell, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the default branch defers to the superclass; the two handled items always report
        // true.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through onBackPressed, so it gets the same
                // fragment-first back handling.
                onBackPressed();
                break;

            case R.id.v5_sale_right_menu:
                // SellResources handles the menu first, then the current fragment, if any, starts
                // its purchase flow.
                SellResources.handleRightMenu(this);
                SellBaseFragment sellFragment = SellBaseFragment.current();
                if (sellFragment != null) {
                    sellFragment.startPurchase();
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        SellMainFragment.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed only to the current fragment; with no fragment they are dropped.
        SellBaseFragment sellFragment = SellBaseFragment.current();
        if (sellFragment != null) {
            sellFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhoneEntered(String number) {
        // The fragment's number is passed on unchanged to the presenter's package request.
        SellBaseFragment.getPresenter().requestPackages(number);
    }

    @Override
    public void onStepChanged(int index) {
        this.stepIndex = index;
        SellBaseFragment.getPresenter().refreshStep();
    }

    @Override
    public void onBackPressed() {
        SellBaseFragment sellFragment = SellBaseFragment.current();

        // A fragment returning true from handleBack consumes the press; with no fragment or false,
        // default back handling runs.
        if (sellFragment == null || !sellFragment.handleBack()) {
            super.onBackPressed();
        }
    }
}
