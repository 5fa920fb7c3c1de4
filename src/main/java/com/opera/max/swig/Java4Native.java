/*
 * Java peer of a native object: it keeps the native pointer and whether Java owns that memory, and
 * native code calls boostLog and call_fun back on it through java_c_bridgeJNI. The public
 * constructor creates the native object, owns it and connects the callbacks.
 */
package com.opera.max.swig;

/**
 * The java class that implement interfaces for C
 */
public class Java4Native {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Java4Native(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Java4Native obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that finalize and an explicit call cannot both free the object; the pointer is
   * zeroed, so later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        java_c_bridgeJNI.delete_Java4Native(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    java_c_bridgeJNI.Java4Native_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    java_c_bridgeJNI.Java4Native_change_ownership(this, swigCPtr, true);
  }

  public Java4Native() {
    this(java_c_bridgeJNI.new_Java4Native(), true);
    java_c_bridgeJNI.Java4Native_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void boostLog(char logLevel, String tag, String msg) {
    java_c_bridgeJNI.Java4Native_boostLog(swigCPtr, this, logLevel, tag, msg);
  }

  public void call_fun(int i, String s) {
    java_c_bridgeJNI.Java4Native_call_fun(swigCPtr, this, i, s);
  }

}
