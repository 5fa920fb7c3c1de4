package com.opera.max.statistics;

/**
 * A statistics event about background data restriction; cause says what it concerns (1: the
 * user was asked to allow background data, 3: the restriction was detected on the network).
 */
public class BgRestrictionEvent {
    private final int cause;

    public BgRestrictionEvent(int cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "cause " + cause;
    }
}
