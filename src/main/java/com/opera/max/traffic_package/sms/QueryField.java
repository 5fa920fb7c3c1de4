package com.opera.max.traffic_package.sms;

/**
 * The settings an SMS package query is made with; each is stored under its name.
 */
public enum QueryField {
    PROVINCE,
    OPERATOR_NAME,
    OPERATOR_BRAND,
    OPERATOR_PHONE_NUMBER,
    OPERATOR_INQUIRY_CODE,
    TRAFFIC_REFRESH_DAY
}
