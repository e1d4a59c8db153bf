/*
 * Everything happens in onCreate, with no layout. It reads available memory, asks the system to
 * kill the background processes of every package that the running processes list, except this
 * app's own, records the boost time and then finishes.
 */
package com.xyz.clean.master;

import android.app.ActivityManager;
import android.os.Bundle;

import com.xyz.clean.b.CleanSdk;
import com.xyz.clean.master.ad.DeviceStatus;
import com.xyz.clean.master.base.BaseActivity;

import java.util.List;

/**
 * Kills the background processes of the other running apps and opens the clean SDK's memory
 * result with the memory that became available.
 */
public class BoostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        long before = availableMemory(am);
        // This list can be null, so nothing is killed then, and the result still reports the
        // difference.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                for (String pkg : process.pkgList) {
                    // The app's own package is skipped so that its process is not killed while
                    // this screen is still running.
                    if (!getPackageName().equals(pkg)) {
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        // DeviceStatus.isBoosted reads this stored time and stays true for thirty minutes.
        DeviceStatus.markBoosted(this);
        // Clamped at zero: with 800 MB available before and 780 MB after, the difference of -20 MB
        // is passed as 0.
        CleanSdk.showResult(this, 1, Math.max(0, availableMemory(am) - before));
        finish();
    }

    /**
     * Each call fills a fresh MemoryInfo, so the before and after readings are separate snapshots
     * in bytes.
     */
    private static long availableMemory(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
