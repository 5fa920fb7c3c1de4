/*
 * Static facade over java_c_bridgeJNI: each method passes its arguments unchanged to the native
 * method of the same name and returns its result.
 */
package com.opera.max.swig;

public class java_c_bridge {
  public static boolean lockFile(String user_data) {
    return java_c_bridgeJNI.lockFile(user_data);
  }

  public static boolean unlockFile(String user_data) {
    return java_c_bridgeJNI.unlockFile(user_data);
  }

  public static void enableTurboProfile(boolean enable) {
    java_c_bridgeJNI.enableTurboProfile(enable);
  }

  /**
   * The six integers go to the native call in this order, so the order must match the native side.
   */
  public static void turboStreamWatcherOptions(int tmp_sel_sock_under_watch_num, int miniso_min_pkg_wait_num, int miniso_max_pkg_wait_num, int miniso_auto_detect_sock, int abortion_fix_duration, int abortion_timeout) {
    java_c_bridgeJNI.turboStreamWatcherOptions(tmp_sel_sock_under_watch_num, miniso_min_pkg_wait_num, miniso_max_pkg_wait_num, miniso_auto_detect_sock, abortion_fix_duration, abortion_timeout);
  }

  public static void setNetworkType(int t) {
    java_c_bridgeJNI.setNetworkType(t);
  }

  public static String getP() {
    return java_c_bridgeJNI.getP();
  }

}
