/*
 * Lists one lock switch per launcher activity, reading and writing the same "app_lock" preferences
 * that AppLockUtils and AppLockService read. Turning a switch off only clears the flag; the
 * service stops itself on its next check once no flag is true.
 */
package com.xyz.clean.master.applock.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.xyz.clean.master.R;
import com.xyz.clean.master.applock.AppLockService;
import com.xyz.clean.master.applock.AppLockUtils;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.permission.guide.ui.AppUsagePermissionInstructionActivity;

/**
 * The launchable apps, each with a lock switch; the choice is saved in the "app_lock" preferences.
 * Locking needs usage access, so turning a lock on starts the permission guide while it is missing.
 */
public class AppLockSelectActivity extends BaseActivity {

    /**
     * This request code is handed to the permission guide when it is started for a result.
     */
    private static final int REQUEST_USAGE_ACCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_select);
        ViewGroup appList = findViewById(R.id.appList);
        final SharedPreferences locks = AppLockUtils.locks(this);
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Switches are keyed by package, so several launcher activities of one app share one flag.
        for (ResolveInfo app : pm.queryIntentActivities(launcher, 0)) {
            final String pkg = app.activityInfo.packageName;
            // This app is left out, so it can never lock its own list.
            if (pkg.equals(getPackageName())) {
                continue;
            }
            SwitchCompat lockSwitch = new SwitchCompat(this);
            lockSwitch.setText(app.loadLabel(pm));
            // A package never saved reads as unlocked.
            lockSwitch.setChecked(locks.getBoolean(pkg, false));
            lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // apply writes to disk later, but the in-memory preferences change at once.
                    // AppLockService's next one-second check therefore sees the new flag.
                    locks.edit().putBoolean(pkg, isChecked).apply();
                    if (isChecked) {
                        // This runs on every switch-on. onStartCommand removes the pending check
                        // before posting again, so repeated starts keep a single loop.
                        startService(new Intent(AppLockSelectActivity.this, AppLockService.class));
                        // Returns at once when usage access is already granted.
                        AppUsagePermissionInstructionActivity.start(AppLockSelectActivity.this,
                                AppUsagePermissionInstructionActivity.VALUE_INSIDE, REQUEST_USAGE_ACCESS);
                    }
                }
            });
            appList.addView(lockSwitch);
        }
    }
}
