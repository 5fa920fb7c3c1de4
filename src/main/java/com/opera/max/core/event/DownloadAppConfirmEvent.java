package com.opera.max.core.event;

/**
 * Posted on the event bus once the user has answered whether an app download may go ahead over
 * mobile data.
 */
public class DownloadAppConfirmEvent {
    public final boolean accepted;

    public DownloadAppConfirmEvent(boolean accepted) {
        this.accepted = accepted;
    }
}
