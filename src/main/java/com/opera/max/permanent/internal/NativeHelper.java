/*
 * Loads the native "guard" library at class initialization, ignoring load failures, declares
 * native watch, and forwards peerDead to PeerDeathHandler's singleton.
 */
package com.opera.max.permanent.internal;

import com.opera.max.util.UsedByNative;

public class NativeHelper {
    static {
        try {
            System.loadLibrary("guard");
        } catch (Exception | UnsatisfiedLinkError e) {
            // ignore
        }
    }

    public native void watch(String libPath, String srcDir, String className, String peerInfo);

    @UsedByNative
    public void peerDead() {
        PeerDeathHandler.getInstance().onPeerDead();
    }
}
