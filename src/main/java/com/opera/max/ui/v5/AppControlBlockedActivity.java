/*
 * Shows the app-blocked screen with a prompt view whose confirm action calls onDone. It keeps a
 * BitmapCache for the screen from onCreate until onDestroy and hands it out through getUiHelper.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.View;

import com.opera.max.R;
import com.opera.max.core.util.ApprovalDecision;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.ThemeChangeEvent;
import com.opera.max.ui.cache.BitmapCache;
import com.opera.max.ui.drarino.BaseDrarinoActivity;

public class AppControlBlockedActivity extends BaseDrarinoActivity {

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);

        // Created before setContentView, so getUiHelper is non-null from layout inflation until
        // onDestroy.
        uiHelper = new BitmapCache(24);
        uiHelper.setEnabled(true);

        setContentView(R.layout.activity_app_blocked);

        promptView = (VpnAuthorizePromptView) findViewById(R.id.multinet_info);
        promptView.setListener(new PromptListener() {
            @Override
            public void onConfirm() {
                onDone();
            }
        });
    }

    public final BitmapCache getUiHelper() {
        return uiHelper;
    }

    private BitmapCache uiHelper;

    @Override
    public void onDestroy() {
        // The field is nulled after release, so getUiHelper returns null from here on.
        if (uiHelper != null) {
            uiHelper.release();
            uiHelper = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePromptVisibility();
    }

    @Override
    protected final String getTitleText() {
        return this.getString(R.string.title_activity_app_control_blocked);
    }

    /**
     * The prompt shows only while SavingController.needsAuthorization is true. It is rechecked on
     * every resume and after each approval result.
     */
    private void updatePromptVisibility() {
        if (SavingController.needsAuthorization(this)) {
            promptView.setVisibility(View.VISIBLE);
        } else {
            promptView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onConnectionLost(ThemeChangeEvent r) {
        super.onConnectionLost(r);
        updatePromptVisibility();
        // ACCEPT maps to ALLOWED; any other value, including null, maps to DENIED.
        UiEventReporter.reportVpnApprovalResult(r == ThemeChangeEvent.ACCEPT
                        ? ApprovalDecision.ALLOWED
                        : ApprovalDecision.DENIED,
                3);
    }

    private VpnAuthorizePromptView promptView;
}
