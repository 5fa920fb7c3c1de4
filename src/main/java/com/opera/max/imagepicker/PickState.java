/*
 * Mutable record of the current pick, written by ImagePicker.pick and read while results are
 * handled.
 */
package com.opera.max.imagepicker;

 final class PickState {
    PickCallback callback;
    boolean crop;
    UriWrapper tempWrapper;
    UriWrapper outputWrapper;
    int aspectX;
    int aspectY;

    private PickState() {
    }

    PickState(byte unused) {
        this();
    }
}
