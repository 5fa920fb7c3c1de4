package com.opera.max.core.util;

/**
 * The HTTP method of an {@link HttpRequest}.
 */
public enum HttpMethod {
    GET,
    POST
}
