package com.opera.max.statistics;

/**
 * A statistics event of a shortcut screen's card: shown or clicked, with what the card offers.
 */
public class CardEvent {
    public enum CardEventAction {
        CARD_DISPLAY,
        CARD_CLICKED
    }

    public enum CardEventFeature {
        OPEN_ADBLOCK,
        OPEN_WIFI_PROTECT,
        OPEN_SAVING,
        MEMORY_CLEANED
    }

    private final CardEventAction action;
    private final CardEventFeature feature;

    public CardEvent(CardEventAction action, CardEventFeature feature) {
        this.action = action;
        this.feature = feature;
    }

    @Override
    public String toString() {
        return action.name() + " " + feature.name();
    }
}
