package com.xyz.permission.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.xyz.permission.guide.ui.PermissionGuideActivity;

/**
 * Opens the system usage-access settings with the animated guide over them. Where no settings
 * screen handles the request, the guide text is shown as a toast instead.
 */
public class UsageSettingsLauncher {

  public static void launch(Context context, String guideText) {
    Intent settings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
    if (settings.resolveActivity(context.getPackageManager()) == null) {
      Toast.makeText(context, guideText, Toast.LENGTH_LONG).show();
      return;
    }
    Intent guide = new Intent(context, PermissionGuideActivity.class);
    if (!(context instanceof Activity)) {
      settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivities(new Intent[] {settings, guide});
  }
}
