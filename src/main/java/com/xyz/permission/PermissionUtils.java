package com.xyz.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.xyz.clean.master.KoalaApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions by group. Only those permissions of a group that the manifest
 * declares are asked for. The system dialog is shown by a transparent {@link PermissionActivity}
 * started from the application, so callers need no activity of their own.
 */
public class PermissionUtils {
  private static final String EXTRA_PERMISSIONS = "permissions";

  private static final Map<String, String[]> GROUPS = new HashMap<>();

  static {
    GROUPS.put(Manifest.permission_group.STORAGE, new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    GROUPS.put(Manifest.permission_group.PHONE, new String[]{
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
        Manifest.permission.PROCESS_OUTGOING_CALLS});
    GROUPS.put(Manifest.permission_group.CAMERA, new String[]{Manifest.permission.CAMERA});
  }

  // The request whose dialog is showing; PermissionActivity reports to it.
  private static PermissionUtils pending;

  private final Context context;
  private final List<String> permissions = new ArrayList<>();
  private Callback callback;

  public interface Callback {
    void onGranted();

    void onDenied();
  }

  private PermissionUtils(Context context, String... groups) {
    this.context = context;
    List<String> declared = new ArrayList<>();
    try {
      PackageInfo info = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
      if (info.requestedPermissions != null) {
        declared.addAll(Arrays.asList(info.requestedPermissions));
      }
    } catch (PackageManager.NameNotFoundException e) {
      // Own package: always found.
    }
    for (String group : groups) {
      String[] names = GROUPS.get(group);
      if (names == null) {
        continue;
      }
      for (String name : names) {
        if (declared.contains(name) && !permissions.contains(name)) {
          permissions.add(name);
        }
      }
    }
  }

  public static PermissionUtils permission(String... groups) {
    return new PermissionUtils(KoalaApplication.getInstance(), groups);
  }

  public PermissionUtils callback(Callback callback) {
    this.callback = callback;
    return this;
  }

  /**
   * Asks for the permissions not yet granted; with none left to ask, reports granted at once.
   */
  public void request() {
    List<String> missing = new ArrayList<>();
    for (String name : permissions) {
      if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
        missing.add(name);
      }
    }
    if (missing.isEmpty()) {
      report(true);
      return;
    }
    pending = this;
    Intent intent = new Intent(context, PermissionActivity.class);
    intent.putExtra(EXTRA_PERMISSIONS, missing.toArray(new String[0]));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private void report(boolean granted) {
    if (callback == null) {
      return;
    }
    if (granted) {
      callback.onGranted();
    } else {
      callback.onDenied();
    }
  }

  /**
   * Transparent screen that shows the system permission dialog and finishes with its answer.
   */
  public static class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A recreated screen is still waiting for the dialog it asked for.
      if (savedInstanceState == null) {
        ActivityCompat.requestPermissions(this,
            getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
      }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
      // An empty answer means the dialog was dismissed.
      boolean granted = grantResults.length > 0;
      for (int result : grantResults) {
        granted &= result == PackageManager.PERMISSION_GRANTED;
      }
      PermissionUtils request = pending;
      pending = null;
      finish();
      if (request != null) {
        request.report(granted);
      }
    }
  }
}
