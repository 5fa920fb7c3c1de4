package com.opera.max.statistics;

/**
 * A statistics event of the ad-block shortcut: the shortcut created or tapped, or one of its
 * cards shown or clicked, with the card's feature.
 */
public class SavingCardEvent {
    public enum SavingCardAction {
        CREATE_BY_SETTING,
        CREATE_BY_OPT,
        CLICKED,
        CARD_DISPLAY,
        CARD_CLICKED
    }

    public enum SavingCardFeature {
        ADBLOCK_OPENED,
        ADBLOCK_RULES_UPDATED,
        ADBLOCK_OPT,
        FLOWWIN_PERMISION,
        OPEN_PERMENET_NOTI,
        OPEN_WIFI_PROTECT,
        OPEN_SAVING
    }

    private final SavingCardAction action;
    private final SavingCardFeature feature;

    public SavingCardEvent(SavingCardAction action) {
        this(action, null);
    }

    public SavingCardEvent(SavingCardAction action, SavingCardFeature feature) {
        this.action = action;
        this.feature = feature;
    }

    @Override
    public String toString() {
        return feature == null ? action.name() : action.name() + " " + feature.name();
    }
}
