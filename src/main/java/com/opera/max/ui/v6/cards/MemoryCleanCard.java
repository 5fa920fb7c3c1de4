/*
 * Shows a dashboard card that inflates the memory-clean layout and, when its overlay is tapped,
 * opens the memory-clean screen 250 ms later with a transition. The static spec tells the card
 * presenter how strongly to rank the card: weight 2 when isPreferred reports true, otherwise the
 * entry stored under "MemoryCleanCard" in the shared weight table, picked by the meter's ordinal.
 * The lifecycle callbacks do nothing, and the card keeps no state beyond its views.
 */
package com.opera.max.ui.v6.cards;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.max.boost.MeterType;
import com.opera.max.ui.v2.DisplayUtil;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v2.cards.CardPresenter;
import com.opera.max.web.IntentFactory;
import com.drarino.max.R;

public class MemoryCleanCard extends FrameLayout implements Card {

    public static CardPresenter.CardSpec cardSpec = new CardPresenter.CardSpecBase() {
        @Override
        public float getWeight(Context context, MeterType meterType) {
            if (isPreferred(context)) {
                return 2f;
            }

            // The table entry must be a float array with a slot for every MeterType ordinal, since
            // the ordinal indexes it directly; for example, a meter with ordinal 1 reads
            // meterWeights[1].
            float[] meterWeights = (float[]) CardPresenter.cardWeights.get("MemoryCleanCard");
            return meterWeights[meterType.ordinal()];
        }

        @Override
        public String getName() {
            return "MemoryCleanCard";
        }
    };

    @Keep
    public MemoryCleanCard(Context context) {
        super(context);
        initViews();
    }

    public MemoryCleanCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MemoryCleanCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onCreate(Object extra) {
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onDestroy() {}

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.v6_card_memory_clean, this, true);

        View overlay = findViewById(R.id.v6_card_float_window_overlay);
        overlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The launch goes through this view's message queue after 250 ms, and uses the
                // clicked overlay's context to build and start the intent.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DisplayUtil.launchWithTransition(v.getContext(),
                                IntentFactory.getMemoryCleanIntent(v.getContext()));
                    }
                }, 250L);
            }
        });
    }
}
