/*
 * Declares the native entry points behind java_c_bridge and Java4Native, plus the static callbacks
 * native code uses to reach a Java4Native. Class initialization loads the native libraries and
 * then runs swig_module_init, so the libraries are loaded before any native method here runs.
 */
package com.opera.max.swig;

public class java_c_bridgeJNI {
  // called from native code
  public static void SwigDirector_Java4Native_boostLog(Java4Native jself, char logLevel, String tag, String msg) {
    jself.boostLog(logLevel, tag, msg);
  }
  /**
   * Like the boostLog callback above, this calls the Java method on the given instance, so native
   * code reaches any subclass override.
   */
  public static void SwigDirector_Java4Native_call_fun(Java4Native jself, int i, String s) {
    jself.call_fun(i, s);
  }
  private final static native void swig_module_init();
  static {
    com.opera.max.BoostApplication.loadNativeLibraries();
    // This call is itself native, so it must follow the library load.
    swig_module_init();
  }
  public final static native boolean lockFile(String jarg1);
  public final static native boolean unlockFile(String jarg1);
  public final static native long new_Java4Native();
  public final static native void enableTurboProfile(boolean jarg1);
  public final static native void turboStreamWatcherOptions(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6);
  public final static native void Java4Native_boostLog(long jarg1, Java4Native jarg1_, char jarg2, String jarg3, String jarg4);
  public final static native void Java4Native_call_fun(long jarg1, Java4Native jarg1_, int jarg2, String jarg3);
  public final static native void setNetworkType(int jarg1);
  public final static native String getP();
  public final static native void Java4Native_change_ownership(Java4Native obj, long cptr, boolean take_or_release);
  public final static native void Java4Native_director_connect(Java4Native obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void delete_Java4Native(long jarg1);
}
