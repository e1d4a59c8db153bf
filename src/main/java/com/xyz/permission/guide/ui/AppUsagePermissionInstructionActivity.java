/*
 * Shows a screen that guides the user to grant usage-access permission by hosting
 * UsagePermissionFragment in its container. The launch way from the intent is copied into the
 * fragment's arguments and decides which analytics event is logged. Callers go through start(),
 * which does nothing when the permission is already granted and limits "outside" launches to one
 * per day, using a timestamp kept in preferences. Once the fragment reports that the user tapped
 * allow, the activity returns RESULT_OK to its caller and closes.
 */
package com.xyz.permission.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.owl.clean.R;
import com.xinmei.base.utils.PreferenceUtils;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.util.EventLogger;
import com.xyz.permission.guide.UsagePermissionChecker;

public class AppUsagePermissionInstructionActivity extends BaseActivity implements
    UsagePermissionFragment.PermissionRequestListener {

  public static String EXTRA_LAUNCH_WAY = "launch_way";

  public static String VALUE_OUTSIDE = "outside";

  public static String VALUE_INSIDE = "inside";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_usage_permission_layout);
    setupFragment();
  }

  private void setupFragment() {
    Fragment usageEnablePermissionFragment = new UsagePermissionFragment();
    Bundle bundle = new Bundle();
    // This may be null when the intent lacks the extra; then neither event below is logged, and
    // the fragment shows its default text.
    String launchWay = getIntent().getStringExtra(EXTRA_LAUNCH_WAY);
    bundle.putString(EXTRA_LAUNCH_WAY, launchWay);
    usageEnablePermissionFragment.setArguments(bundle);
    addFragment(R.id.permission_require_container, usageEnablePermissionFragment);

    if (VALUE_OUTSIDE.equals(launchWay)) {
      EventLogger.logEvent("CATEGORY_PERMISSION_GUIDE", "show_from_outside", null);
    } else if (VALUE_INSIDE.equals(launchWay)) {
      EventLogger.logEvent("CATEGORY_PERMISSION_GUIDE", "show_from_inside", null);
    }

  }

  private void addFragment(int containerId, Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.add(containerId, fragment);
    fragmentTransaction.commit();
  }

  /**
   * The fragment calls this from its allow click before it opens the settings screen, so the
   * caller gets RESULT_OK as soon as the user agrees, not when the permission is granted.
   */
  @Override public void onAllowed() {
    setResult(Activity.RESULT_OK);
    finish();
  }

  public static void start(Activity activity, String launchWay, int requestCode) {
    if (UsagePermissionChecker.isGranted(activity)) {
      return;
    }

    // Guides launched from outside are shown at most once a day
    if (VALUE_OUTSIDE.equals(launchWay)) {
      long lastUsagePermissionGuideTime = PreferenceUtils
          .getLong(activity, 0L, "usage_permission_guide");
      long timeBetween = System.currentTimeMillis() - lastUsagePermissionGuideTime;
      // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. With no stored time the default
      // of 0 makes the gap the whole current epoch time, so the first outside launch always
      // passes.
      if (timeBetween < 24 * 60 * 60 * 1000) {
        return;
      }
    }
    Intent intent = new Intent(activity, AppUsagePermissionInstructionActivity.class);
    intent.putExtra(EXTRA_LAUNCH_WAY, launchWay);
    activity.startActivityForResult(intent, requestCode);

    // The time is written for every launch way. So an "inside" launch also restarts the one-day
    // wait for "outside" launches.
    PreferenceUtils
        .putLong(activity, System.currentTimeMillis(), "usage_permission_guide");

  }

}
