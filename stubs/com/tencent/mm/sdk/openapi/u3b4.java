// Stand-in for the WeChat SDK's send-message request, written from this app's callers: a plain
// holder for one share request.
package com.tencent.mm.sdk.openapi;

/**
 * One request to send a message: α is the transaction id, β the message, γ the scene (1 for the
 * timeline, 0 for a chat).
 */
public final class u3b4 {
    public String α;
    public WXMediaMessage β;
    public int γ;

    public u3b4() {
    }
}
