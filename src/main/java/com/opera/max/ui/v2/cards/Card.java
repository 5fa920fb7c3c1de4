package com.opera.max.ui.v2.cards;

/**
 * A card view hosted by a screen that passes its lifecycle on to it.
 */
public interface Card {
    void onCreate(Object param);

    void onResume();

    void onPause();

    void onDestroy();
}
