/*
 * Runs the app lock end to end: turning on the first app's switch in the select list starts
 * AppLockService, which reads usage events while the main looper runs and opens the unlock screen
 * when a locked package comes to the front. Usage access is granted through AppOpsManager and the
 * passcode is stored beforehand, so the unlock screen checks a code instead of setting one. The
 * test then checks that a right code lets the app stay open, that back sends the user home and
 * that switching the lock off makes the service stop.
 */
package com.xyz.clean.master.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xyz.clean.master.R;
import com.xyz.clean.master.applock.ui.AppLockSelectActivity;
import com.xyz.clean.master.applock.ui.AppLockUnlockActivity;
import com.xyz.clean.master.util.AppUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SwitchCompat lockSwitch() {
        // A fresh select screen each call, so the switch state read back comes from what was
        // saved, not from the same view.
        AppLockSelectActivity select = Robolectric.setupActivity(AppLockSelectActivity.class);
        return (SwitchCompat) ((ViewGroup) select.findViewById(R.id.appList)).getChildAt(0);
    }

    /** Reports the app in front, lets the service check once and gives what it opened. */
    private Intent front(String pkg) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        // The event is stamped with the current wall-clock time, matching the window the service
        // queries, as the sleep below also relies on.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(pkg, System.currentTimeMillis(),
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(2); // the service asks for the events before its own moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lockedAppInFrontAsksPasscodeUntilAnotherAppComesToFront() throws Exception {
        ComponentName notes = new ComponentName("org.notes", "org.notes.Main");
        // org.notes gets a launcher activity so it can appear in the lock list.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppUtils.putStringPref(app, "1234", AppLockUtils.KEY_PASSCODE);

        lockSwitch().setChecked(true);
        assertTrue(lockSwitch().isChecked());
        // Turning a lock on starts the service; it is built from that same intent and started by
        // hand, as Robolectric does not run started services itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), start.getComponent().getClassName());
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class, start).create();
        service.startCommand(0, 1);

        Intent unlock = front("org.notes");
        assertEquals(AppLockUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("org.notes", unlock.getStringExtra(AppLockUnlockActivity.EXTRA_PACKAGE));
        // Our own app coming to the front opens nothing.
        assertNull(front(app.getPackageName()));
        AppLockUnlockActivity screen = Robolectric.buildActivity(AppLockUnlockActivity.class, unlock).setup().get();
        ((EditText) screen.findViewById(R.id.passcodeET)).setText("1234");
        screen.findViewById(R.id.okButton).performClick();
        assertTrue(screen.isFinishing());
        // After a right passcode nothing else opens, and org.notes returning to the front stays
        // unlocked.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(front("org.notes"));

        // Once another app has been in front, org.notes is locked again.
        assertNull(front("org.free"));
        unlock = front("org.notes");
        screen = Robolectric.buildActivity(AppLockUnlockActivity.class, unlock).setup().get();
        // Back on the unlock screen sends the user to the home screen rather than into the locked
        // app.
        screen.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        lockSwitch().setChecked(false);
        // With no locked apps left, the next check makes the service stop itself.
        front("org.notes");
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
