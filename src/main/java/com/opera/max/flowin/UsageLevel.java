/*
 * Five usage bands, ordered from EXCEEDED_OR_UNKNOWN to ONE_HUNDRED_TO_NINETY_NINE.
 */
package com.opera.max.flowin;

enum UsageLevel {

    EXCEEDED_OR_UNKNOWN,
    TEN_TO_ZERO,
    FIFTY_TO_TEN,
    NINETY_NINE_TO_FIFTY,
    ONE_HUNDRED_TO_NINETY_NINE
}
