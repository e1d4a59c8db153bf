package com.xyz.clean.master.applock;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.xyz.clean.master.applock.ui.AppLockUnlockActivity;
import com.xyz.permission.guide.UsagePermissionChecker;

/**
 * While an app is locked, checks about once a second which app has come to the front, and asks
 * for the passcode when it is a locked one. Stops once no app is locked.
 */
public class AppLockService extends Service implements Runnable {

    /**
     * Set by the unlock screen on the right passcode; that app is let through until another app
     * comes to the front.
     */
    public static String unlockedPackage;

    private final Handler handler = new Handler();
    private String foregroundPackage;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(this);
        handler.post(this);
        return START_STICKY;
    }

    @Override
    public void run() {
        if (!AppLockUtils.hasLockedApp(this)) {
            stopSelf();
            return;
        }
        String pkg = UsagePermissionChecker.isGranted(this) ? findForegroundPackage() : null;
        // Acts only when another app has come to the front since the last check.
        if (pkg != null && !pkg.equals(foregroundPackage)) {
            foregroundPackage = pkg;
            if (!pkg.equals(unlockedPackage)) {
                unlockedPackage = null;
                if (AppLockUtils.isLocked(this, pkg)) {
                    startActivity(new Intent(this, AppLockUnlockActivity.class)
                            .putExtra(AppLockUnlockActivity.EXTRA_PACKAGE, pkg)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
        handler.postDelayed(this, 1000);
    }

    /**
     * The app of the latest move to the front in the last five seconds, or null when there was none.
     */
    private String findForegroundPackage() {
        long now = System.currentTimeMillis();
        UsageEvents events = ((UsageStatsManager) getSystemService("usagestats")).queryEvents(now - 5000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String pkg = null;
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
            }
        }
        return pkg;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}
