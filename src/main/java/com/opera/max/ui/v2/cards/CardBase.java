package com.opera.max.ui.v2.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.boost.BoostMeterType;
import com.drarino.max.R;

/**
 * A card made of an image, a title, a message, a primary action text and a secondary view, with
 * an overlay over the whole card (R.id.v2_card_base_overlay) that takes its taps. Subclasses fill
 * them in init.
 */
public class CardBase extends FrameLayout {
    protected ImageView imageView;
    protected TextView titleView;
    protected TextView messageView;
    protected TextView primaryTextView;
    protected View secondaryView;

    public CardBase(Context context) {
        super(context);
        init();
    }

    public CardBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public CardBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The weight CardSelector.cardColors gives the row key for the meter (its ordinal is the
     * column). A meter past the row's columns (Wi-Fi data, memory clean) takes the first column,
     * the data boost's; a key with no row gives 0 (the card is not offered).
     */
    public static float tableWeight(String key, BoostMeterType meterType) {
        float[] row = CardSelector.cardColors.get(key);
        if (row == null || row.length == 0) {
            return 0f;
        }
        return row[meterType.ordinal() < row.length ? meterType.ordinal() : 0];
    }

    /** The Card lifecycle, for the cards that keep no state: they do nothing. */
    public void onCreate(Object param) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_card_base, this, true);
        imageView = (ImageView) findViewById(R.id.v2_card_image);
        titleView = (TextView) findViewById(R.id.v2_card_title);
        messageView = (TextView) findViewById(R.id.v2_card_message);
        primaryTextView = (TextView) findViewById(R.id.v2_card_primary_text);
        secondaryView = findViewById(R.id.v2_card_secondary);
    }
}
