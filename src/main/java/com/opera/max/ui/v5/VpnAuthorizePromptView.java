/*
 * Frame layout for a VPN authorization prompt that forwards clicks on its go button to a
 * PromptListener.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.drarino.max.R;

public class VpnAuthorizePromptView extends FrameLayout {

    PromptListener listener;

    public VpnAuthorizePromptView(Context context) {
        super(context);
    }

    public VpnAuthorizePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VpnAuthorizePromptView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(PromptListener l) {
        listener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Bound on attach, so the v5_vpn_go child must be in the layout by then. The listener is
        // read at click time, so setListener can come before or after attach, and a null listener
        // ignores the click.
        findViewById(R.id.v5_vpn_go).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });


    }
}
