// Stand-in for the ad service: this build has no advert screen, so adverts are reported off.
package com.opera.max.ui.v5.advert;

/**
 * Tells the launch screen whether to show the advert screen before the home screen.
 */
public final class AdvertUtil {
    /** Always false: no advert service is present. */
    public static final boolean enabled = false;

    private AdvertUtil() {
    }
}
