/*
 * A screen that hosts a BlockedAppsListView between a header and a footer, with a single action
 * button. The activity forwards its lifecycle to the list as ViewLifecycle states: SHOW on resume,
 * HIDE on pause and REMOVE on destroy. On each resume it shows the header and footer only while
 * VpnUtils reports that VPN permission is still needed. Opening and closing use custom transition
 * animations, applied in start and finish.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.opera.max.ui.drarino.TitleBarActivity;
import com.opera.max.util.ViewBackgrounds;
import com.opera.max.core.web.VpnUtils;
import com.drarino.max.R;

public class AppsControlActivity extends TitleBarActivity {
    private Button toggleButton;
    private View headerView;
    private View footerView;

    /**
     * Launch helper. The transition override is applied only when the caller is an Activity,
     * because overridePendingTransition exists only on Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppsControlActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.apps_control_activity_0001, R.anim.apps_control_activity_0003);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_control_activity_002d);

        headerView = findViewById(R.id.apps_control_header);
        footerView = findViewById(R.id.apps_control_footer);

        ViewBackgrounds.apply(headerView);
        ViewBackgrounds.apply(footerView);

        toggleButton = (Button) findViewById(R.id.apps_control_button);

        toggleButton.setOnClickListener(new AppsControlButtonClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume rather than once in onCreate, because the permission may be
        // granted or revoked while the activity is paused.
        if (VpnUtils.needsVpnPermission(this)) {
            headerView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }

        applyState(ViewLifecycle.SHOW);
    }

    @Override
    public void onPause() {
        super.onPause();
        applyState(ViewLifecycle.HIDE);
    }

    @Override
    public void onDestroy() {
        // REMOVE is sent before super.onDestroy, while the view hierarchy can still be searched
        // with findViewById.
        applyState(ViewLifecycle.REMOVE);
        super.onDestroy();
    }

    private void applyState(ViewLifecycle state) {
        // The list is looked up on each call instead of being cached. If the layout has no such
        // view, the state change is dropped; the assert only fires when assertions are enabled.
        final BlockedAppsListView listView = (BlockedAppsListView) findViewById(R.id.apps_control_list_view);
        assert (listView != null);
        if (listView != null) {
            listView.onStateChanged(state);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the custom exit animation replaces the default one on
        // every close path, including onBackRequested.
        overridePendingTransition(R.anim.apps_control_activity_0000, R.anim.apps_control_activity_0002);
    }

    @Override
    protected final void onBackRequested() {
        finish();
    }

    @Override
    protected final boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected final String getTitleText() {
        return getResources().getString(R.id.apps_control_activity_0058);
    }
}
