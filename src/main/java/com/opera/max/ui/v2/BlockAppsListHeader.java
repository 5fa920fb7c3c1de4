/*
 * Header card for the block-apps list whose two buttons report clicks to an optional listener
 * together with the current HeaderMode. The mode starts as Invalid and is set by the caller; it is
 * read at click time, so the listener always gets the latest value.
 */
package com.opera.max.ui.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.ui.v2.cards.InfoCard;
import com.drarino.max.R;

public class BlockAppsListHeader extends InfoCard {

    /**
     * Which message the header is showing; passed back with every click.
     */
    public enum HeaderMode {
        Invalid, Tips, Vpn, Usage;

        public boolean isInvalid() {
            return this == Invalid;
        }

        public boolean isTips() {
            return this == Tips;
        }

        public boolean isVpn() {
            return this == Vpn;
        }

        public boolean isUsage() {
            return this == Usage;
        }
    }

    public interface HeaderActionListener {
        void onHeaderLinkClicked(HeaderMode mode);

        void onHeaderButtonClicked(HeaderMode mode);
    }

    private HeaderActionListener listener;
    private HeaderMode mode = HeaderMode.Invalid;

    public BlockAppsListHeader(Context context) {
        super(context);
    }

    public BlockAppsListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockAppsListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public BlockAppsListHeader(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Gray icon background, regardless of mode.
        icon.setBackgroundResource(R.drawable.v2_card_gray_start);

        leftButton.setText(R.string.v2_pref_help_header);
        rightButton.setText(R.string.v2_ok_got_it);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the mode current at click time, not the one at init.
                    listener.onHeaderLinkClicked(mode);
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderButtonClicked(mode);
                }
            }
        });

        // The help button starts hidden; its listener fires only if it is made visible again.
        leftButton.setVisibility(GONE);
    }

    public void setOnHeaderActionListener(HeaderActionListener listener) {
        this.listener = listener;
    }

    public void setOnHeaderActionMode(HeaderMode mode) {
        this.mode = mode;
    }

    public HeaderMode getOnHeaderActionMode() {
        return mode;
    }
}
