package com.opera.max.core.traffic_package.options;

/**
 * Posted when the user sets a new inquiry code, together with the carrier, area and code policy
 * shown beside it at the time.
 */
public final class InquiryCodeChangeEvent {
    public final String carrier;
    public final String countryNetworkArea;
    public final String policy;
    public final String inquiryCode;

    public InquiryCodeChangeEvent(String carrier, String countryNetworkArea, String policy,
            String inquiryCode) {
        this.carrier = carrier;
        this.countryNetworkArea = countryNetworkArea;
        this.policy = policy;
        this.inquiryCode = inquiryCode;
    }
}
