// Stand-in for the WeChat SDK's web page object, written from this app's callers: a plain holder
// for the shared page's address.
package com.tencent.mm.sdk.openapi;

/**
 * The web page a {@link WXMediaMessage} links to.
 */
public final class WXWebpageObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }
}
