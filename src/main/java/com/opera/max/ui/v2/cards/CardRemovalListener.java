package com.opera.max.ui.v2.cards;

import android.view.View;

/**
 * A screen that takes a card off when the card asks.
 */
public interface CardRemovalListener {
    void requestCardRemoval(View card);
}
