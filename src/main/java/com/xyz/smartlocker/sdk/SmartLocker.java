/*
 * init turns the host's setting into the ad config. The on switch lives in default shared
 * preferences: the guide dialog's positive button turns it on, isEnabled reads it, and setEnabled
 * writes it. showLockScreen starts LockScreenActivity in a new task. AdConfigManager stays empty
 * until init runs.
 */
package com.xyz.smartlocker.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.xyz.smartlocker.R;
import com.xyz.smartlocker.config.AdConfigManager;
import com.xyz.smartlocker.ui.LockScreenActivity;

/**
 * Entry point of the smart locker: a lock screen with an ad, shown at screen-off while it is on.
 */
public class SmartLocker {

  private static final String PREF_ENABLED = "smart_locker_enabled";

  public static void init(Context context, SmartLockerSetting setting) {
    AdConfigManager.init(setting);
  }

  /**
   * Offers to turn the locker on. Only one guide exists, a dialog, whatever the mode.
   */
  public static void showGuide(final Activity activity, int mode) {
    // The click listener keeps the application context, so the preference write does not hold the
    // activity.
    final Context appContext = activity.getApplicationContext();
    new AlertDialog.Builder(activity)
            .setTitle(R.string.smart_locker_guide_title)
            .setMessage(R.string.smart_locker_guide_message)
            .setPositiveButton(R.string.smart_locker_guide_enable,
                    new DialogInterface.OnClickListener() {
                      @Override public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button writes the switch. "Later" and dismissing the
                        // dialog leave it unchanged.
                        setEnabled(appContext, true);
                      }
                    })
            .setNegativeButton(R.string.smart_locker_guide_later, null)
            .show();
  }

  public static boolean isEnabled(Context context) {
    // The value is false until the user first turns the locker on.
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ENABLED, false);
  }

  public static void setEnabled(Context context, boolean enabled) {
    // apply writes to disk in the background, but the in-memory value is updated at once, so
    // isEnabled sees the change right away.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(PREF_ENABLED, enabled).apply();
  }

  public static void showLockScreen(Context context) {
    Intent intent = new Intent(context, LockScreenActivity.class);
    // NEW_TASK is needed when the context is not an activity, such as a receiver or the
    // application.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
