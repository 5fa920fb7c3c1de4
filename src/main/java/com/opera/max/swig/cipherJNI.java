/*
 * Loads native libraries on class initialization and declares the native encode and decode.
 */
package com.opera.max.swig;

public class cipherJNI {
  static {
    com.opera.max.BoostApplication.loadNativeLibraries();
  }
  public final static native String encode(String jarg1, String jarg2);
  public final static native String decode(String jarg1, String jarg2);
}
