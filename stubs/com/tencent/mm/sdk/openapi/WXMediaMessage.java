// Stand-in for the WeChat SDK's media message, written from this app's callers: a plain holder
// for what a share would carry. Nothing here talks to WeChat.
package com.tencent.mm.sdk.openapi;

/**
 * A message to share: title, description, a thumbnail as encoded image bytes, and the media
 * object (such as a {@link WXWebpageObject}) it points at.
 */
public final class WXMediaMessage {
    public Object mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }
}
