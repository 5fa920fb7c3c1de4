// Stand-in for the Umeng feedback SDK's reply type, written from this app's callers (not the SDK source).
package com.umeng.fb.model;

import java.util.Date;

/**
 * One message of a feedback conversation: written by the user unless it is a {@link DevReply}.
 * Replies are compared by identity, so callers can keep them in sets while their status changes.
 */
public class Reply {

    /** Whether a user reply has reached the feedback server. */
    public enum STATUS {
        NOT_SENT,
        SENT
    }

    final String id;
    private final String content;
    private final long datetime;
    private STATUS status;

    Reply(String id, String content, long datetime, STATUS status) {
        this.id = id;
        this.content = content;
        this.datetime = datetime;
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public STATUS getStatus() {
        return status;
    }

    void setStatus(STATUS status) {
        this.status = status;
    }

    /** When the reply was written, in local time. */
    public Date getDatetime() {
        return new Date(datetime);
    }

    long getTime() {
        return datetime;
    }
}
