/*
 * Alert card with Ignore and Block buttons whose clicks are forwarded to an optional listener;
 * updateAppearance tints the Block text and icon background by data mode.
 */
package com.opera.max.ui.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.ui.v2.cards.InfoCard;
import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.drarino.max.R;

public class BgUsageAlertCard extends InfoCard {

    /**
     * Receives the card's button clicks: the left button calls onIgnore, the right one onBlock.
     */
    public interface CardActionListener {
        void onIgnore();

        void onBlock();
    }

    private CardActionListener listener;

    public BgUsageAlertCard(Context context) {
        super(context);
    }

    public BgUsageAlertCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgUsageAlertCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public BgUsageAlertCard(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        icon.setImageResource(R.drawable.v2_background_usage_56);
        leftButton.setText(R.string.v2_ignore);
        rightButton.setText(R.string.v2_block);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is set.
                if (listener != null) {
                    listener.onIgnore();
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBlock();
                }
            }
        });
    }

    public void setOnCardActionListener(CardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Mobile gets blue and Wifi teal; any other mode leaves the current colors unchanged.
     */
    public void updateAppearance(ConnectDataMode timeRange) {
        if (timeRange == ConnectDataMode.Mobile) {
            rightButton.setTextColor(getResources().getColor(R.color.v2_material_blue_primary));
            icon.setBackgroundResource(R.drawable.v2_card_start_blue);
        } else if (timeRange == ConnectDataMode.Wifi) {
            rightButton.setTextColor(getResources().getColor(R.color.v2_material_teal_primary));
            icon.setBackgroundResource(R.drawable.v2_card_start_teal);
        }
    }
}
