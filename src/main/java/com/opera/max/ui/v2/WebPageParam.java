/*
 * Five web page parameter names, URL through ENABLE_JS.
 */
package com.opera.max.ui.v2;

enum WebPageParam {
    URL,
    TITLE,
    SHOW_PROGRESS,
    OPEN_TYPE,
    ENABLE_JS,
}
