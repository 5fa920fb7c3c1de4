package com.opera.max.core.util;

/**
 * Parameter keys of the events UiEventReporter logs. The constant name is the key string.
 */
enum ParamKey {
    ANDROID_VERSION,
    APN,
    APP_NAME,
    BRAND,
    CLUSTER_NAME,
    COMPRESS_LEVEL,
    DECISION,
    DUAL_SIM_CHECK_RESULT_TYPE,
    ENTRY,
    FLO_WIN_CAPSULE_STYLE,
    FLO_WIN_REQUEST_PERMISSION_CHOICE,
    FLO_WIN_REQUEST_PERMISSION_RESULT,
    FLO_WIN_SHOW_MODE,
    IDC,
    LOCATION,
    MODE,
    MODEL,
    NETWORK_TYPE,
    NOTIFICATION_TYPE,
    TRAFFIC_LIMIT_TYPE,
    TRAFFIC_REFRESH_DAY,
    TRIGGER_BY,
    UPDATE_DIALOG_CHOICE,
    UPGRADE_DOWNLOAD
}
