/*
 * The main screen of the selling flow, acting as a SellView for SellController. The controller
 * gets its back, menu, activity-result and back-key events and sets its status text and menu
 * visibility. The activity attaches itself when created, detaches when destroyed, and reports each
 * lifecycle step to DeviceInfo.
 */
package com.opera.max.ui.v5.trafficsell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.opera.max.core.stats.DeviceInfo;
import com.opera.max.core.util.EventReporter;

public class SellMainActivity extends Activity implements SellView {
    private View rightMenu;
    private TextView backButton;

    private final View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            SellController.getInstance().onBackClick();
        }

    };

    public static void start(Context context) {
        // The open event is reported right after the start request is made.
        context.startActivity(new Intent(context, SellMainActivity.class));
        EventReporter.reportSellOpened();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // The controller is attached before the layout is set; setStatusText and setMenuVisibility
        // use backButton and rightMenu, which are only assigned below.
        SellController.attach((SellView) this);
        setContentView(ResourceIds.layout("v5_sell_main_activity"));

        backButton = (TextView) findViewById(ResourceIds.id("v5_sale_action_back"));
        backButton.setOnClickListener(this.backListener);

        rightMenu = findViewById(ResourceIds.id("v5_sale_right_menu"));
        rightMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // A menu click goes to ResourceIds first and then to the controller.
                ResourceIds.onMenuClick(SellMainActivity.this);
                SellController.getInstance().onMenuClick();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        DeviceInfo.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceInfo.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceInfo.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DeviceInfo.getInstance().onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        // Detaching here pairs with the attach in onCreate and runs before the superclass
        // teardown.
        SellController.detach((SellView) this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the controller; the superclass method is not called.
        SellController.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void setStatusText(String text) {
        backButton.setText(text);
    }

    @Override
    public final void setMenuVisibility(int visible) {
        // visible is a View visibility constant such as View.VISIBLE or View.GONE, passed straight
        // to rightMenu.
        rightMenu.setVisibility(visible);
    }

    @Override
    public void onBackPressed() {
        // The controller gets the back key first; default back handling runs only when it returns
        // false.
        if (!SellController.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
