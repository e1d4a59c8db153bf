/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.xyz.smartlocker.util;

import android.util.Log;

public class LogUtils {

  private static final String TAG = "SmartLocker";

  public static void log(String message) {
    Log.d(TAG, message);
  }
}
