/*
 * Holds a pick's output file name and callback, which are final, plus crop, scale-up and aspect
 * settings that stay mutable.
 */
package com.opera.max.imagepicker;

public final class PickRequest {
    public final String fileName;
    public final PickCallback callback;
    public boolean crop;
    public boolean scaleUp;
    public int aspectX;
    public int aspectY;

    public PickRequest(String outputFileName, PickCallback callback) {
        this.fileName = outputFileName;
        this.callback = callback;
    }
}
