package com.xyz.permission.guide;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells whether the user has allowed usage access for this app.
 */
public class UsagePermissionChecker {

  public static boolean isGranted(Activity activity) {
    AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
    if (appOps == null) {
      return false;
    }
    int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
        activity.getPackageName());
    return mode == AppOpsManager.MODE_ALLOWED;
  }
}
