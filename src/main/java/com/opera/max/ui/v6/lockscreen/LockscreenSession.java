package com.opera.max.ui.v6.lockscreen;

/**
 * A lock-screen prompt the user acted on; the result screen it leads to shows its top card first.
 */
public abstract class LockscreenSession {
    private final String topCard;
    private boolean resultShown;

    protected LockscreenSession(String topCard) {
        this.topCard = topCard;
    }

    /** The id of the card the result screen puts first, or null. */
    public String getTopCard() {
        return topCard;
    }

    /** Called when the result screen of this session shows. */
    public void onResultShown() {
        resultShown = true;
    }
}
