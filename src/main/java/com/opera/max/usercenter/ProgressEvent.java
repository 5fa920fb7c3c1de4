package com.opera.max.usercenter;

/**
 * Shows or hides the user center's progress bar while a request runs.
 */
final class ProgressEvent {
    final boolean visible;

    ProgressEvent(boolean visible) {
        this.visible = visible;
    }
}
