package com.opera.max.ui.v5;

/**
 * The placeholders a DataUsageView text format may hold: each token is replaced by the used or
 * the saved amount.
 */
public enum RateLabel {
    Used("{used}"),
    Saved("{saved}");

    public final String token;

    RateLabel(String token) {
        this.token = token;
    }
}
