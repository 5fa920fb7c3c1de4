// Stand-in for the Umeng feedback SDK's developer reply type, written from this app's callers (not the SDK source).
package com.umeng.fb.model;

/**
 * A reply written by the developers. Such replies only come from the feedback server, so they are
 * always stored as sent.
 */
public class DevReply extends Reply {

    DevReply(String id, String content, long datetime) {
        super(id, content, datetime, STATUS.SENT);
    }
}
