package com.opera.max.core.util;

/**
 * The screen a setting was changed on, reported to usage tracking by constant name.
 */
public enum UsageSource {
    APP_DETAILS_PAGE
}
