package com.opera.max.wifi;

/**
 * Only NO_ERROR counts as success; every other value makes finishConnecting remove an unsaved
 * network.
 */
public enum ConnectError {
    NO_ERROR,
    NO_RESULT_ERROR,
    NETWORK_ERROR,
    SERVER_ERROR,
    OUT_LIMIT_ERROR,
    CONTENT_ERROR,
    NO_PERMISION_ERROR,
    UNKNOWN_ERROR,
    //connect time out
    TIMEOUT_ERROR,
    //not supported protocol version.
    UNSUPPORT_VERSION_ERROR,
    //connecting process get cancelled, uncertain error.
    CANCELED_ERROR;

    public boolean isError() {
        return this != ConnectError.NO_ERROR;
    }
}
