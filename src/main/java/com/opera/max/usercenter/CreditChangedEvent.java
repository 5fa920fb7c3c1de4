package com.opera.max.usercenter;

/**
 * Bus event carrying the user's new credit balance.
 */
public final class CreditChangedEvent {
    public final long credit;

    public CreditChangedEvent(long credit) {
        this.credit = credit;
    }
}
