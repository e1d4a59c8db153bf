/*
 * Checks whether this app holds usage-stats access by asking AppOpsManager about the app's own uid
 * and package.
 */
package com.xyz.permission.guide;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells whether the user has allowed usage access for this app.
 */
public class UsagePermissionChecker {

  public static boolean isGranted(Context context) {
    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    // If the service is missing, access is treated as not granted.
    if (appOps == null) {
      return false;
    }
    int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
        context.getPackageName());
    // Only MODE_ALLOWED counts as granted. MODE_DEFAULT, ignored and errored modes all return
    // false.
    return mode == AppOpsManager.MODE_ALLOWED;
  }
}
