package com.opera.max.ads;

/**
 * Ad settings shared with the remote configuration. Ads are served elsewhere by a stand-in; here
 * is only the default ad type, which the configuration's "adt" value replaces.
 */
public final class AdRequester {
    /** No ad network. */
    public static final int defaultAdType = 0;

    private AdRequester() {
    }
}
