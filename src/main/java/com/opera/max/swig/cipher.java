/*
 * Static pass-throughs to native encode and decode, each given a key and data.
 */
package com.opera.max.swig;

public class cipher {
  public static String encode(String key, String data) {
    return cipherJNI.encode(key, data);
  }

  public static String decode(String key, String data) {
    return cipherJNI.decode(key, data);
  }

}
