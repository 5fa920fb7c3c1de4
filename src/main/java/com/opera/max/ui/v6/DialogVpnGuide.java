/*
 * Dialog activity that shows a VPN guide before running a caller's action. start keeps the action
 * in a static field. It then either runs the action at once, when CoreConfig says to skip the
 * guide, or launches this activity, whose OK button runs it. runPendingAction clears the field
 * after running, so each stored action runs at most once, and a later start call replaces one that
 * has not run yet.
 */
package com.opera.max.ui.v6;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.opera.max.core.CoreConfig;
import com.opera.max.ui.v2.WebActivity;
import com.opera.max.ui.v2.dialogs.DialogActivityBase;
import com.drarino.max.R;

public final class DialogVpnGuide extends DialogActivityBase {

    private static Runnable onVpnGuideConfirmed;

    /**
     * Returns true only when the dialog activity was launched; false means the action, if
     * non-null, has already run.
     */
    public static boolean start(Context context, Runnable onVpnGuideConfirmed) {
        DialogVpnGuide.onVpnGuideConfirmed = onVpnGuideConfirmed;
        boolean result = false;
        if (CoreConfig.getInstance().shouldSkipVpnGuide()) {
            runPendingAction();
        } else {
            result = true;
            context.startActivity(new Intent(context, DialogVpnGuide.class));
        }

        return result;
    }

    @Override
    protected boolean isBackPressEnabled() {
        // Back press and outside touches are both refused, so they cannot close the guide without
        // OK.
        return false;
    }

    @Override
    protected boolean isFinishOnTouchOutside() {
        return false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Clears the parent's margins; the parent must carry LinearLayout params or this cast
        // throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        parent.setLayoutParams(params);

        final View view = inflater.inflate(R.layout.v6_vpn_help_dialog, parent, false);

        setOkText(getString(R.string.v6_vpn_enable));

        setSingleButtonMode();

        view.findViewById(R.id.what_is_vpn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpPage();
            }
        });

        return view;
    }


    @Override
    protected void onOK() {
        runPendingAction();
        // The pending action runs before the base OK handling.
        super.onOK();
    }

    private void openHelpPage() {
        String url = "http://help.example/vpn_guide/vpn_guide.html";
        WebActivity.open(this, url, getResources().getString(R.string.v6_label_vpn_help));
    }

    /**
     * Static, so it works from start without an activity instance.
     */
    private static void runPendingAction() {
        if (onVpnGuideConfirmed != null) {
            onVpnGuideConfirmed.run();
            onVpnGuideConfirmed = null;
        }
    }
}
