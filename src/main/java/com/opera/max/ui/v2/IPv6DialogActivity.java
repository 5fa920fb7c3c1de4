/*
 * Builds a small dialog in code instead of from a layout. A padded message, a one-pixel divider
 * and a full-width OK button are stacked in a vertical LinearLayout, and the result becomes the
 * content view. The static start method opens it through ActivityLauncher.launch with this class.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.R;

/**
 * Dialog telling the user that the current network uses IPv6, on which saving does not work, so
 * traffic on it goes out uncompressed. Only its button closes it.
 */
public final class IPv6DialogActivity extends ActivityLauncher {
    private static final String MESSAGE = "This network uses IPv6, which saving does not support."
            + " Traffic on this network is not compressed.";
    private static final String OKAY = "OK";

    /**
     * Synchronized on the class, so callers on several threads launch the dialog one after
     * another.
     */
    public static synchronized void start(Context context) {
        ActivityLauncher.launch(context, IPv6DialogActivity.class);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        // Converts 16dp to pixels for this screen's density, so density 2.0 gives 32px; the same
        // value pads all four sides of the message.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView message = new TextView(this);
        message.setText(MESSAGE);
        message.setPadding(padding, padding, padding, padding);
        content.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(this);
        divider.setBackgroundColor(getResources().getColor(R.color.v2_ipv6_not_supported_divider));
        // The height is 1 pixel, not 1dp, so the line stays one pixel thin on every density.
        content.addView(divider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        Button okay = new Button(this);
        okay.setText(OKAY);
        okay.setBackgroundColor(getResources().getColor(R.color.v2_ipv6_not_supported_button_background));
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity is all the button does; nothing is stored or changed.
                finish();
            }
        });
        content.addView(okay, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
    }
}
