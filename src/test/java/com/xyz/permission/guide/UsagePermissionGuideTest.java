/*
 * Covers the guide for the usage-access permission: AppUsagePermissionInstructionActivity explains
 * why access is needed and, on Allow, opens the system usage-access settings with
 * PermissionGuideActivity shown over them. Its static start method decides whether to show the
 * guide at all, from the AppOps mode, the launch way and a once-a-day limit kept in preferences.
 * Each test begins with the mode reset to MODE_DEFAULT, so access counts as granted only where a
 * test sets it.
 */
package com.xyz.permission.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.owl.clean.R;
import com.xinmei.base.utils.PreferenceUtils;
import com.xyz.clean.master.applock.ui.AppLockSelectActivity;
import com.xyz.permission.guide.ui.AppUsagePermissionInstructionActivity;
import com.xyz.permission.guide.ui.PermissionGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UsagePermissionGuideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        setMode(AppOpsManager.MODE_DEFAULT);
    }

    private void setMode(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * A launcher entry whose package and activity name derive from pkg; the label is fixed to
     * Notes.
     */
    private static ResolveInfo resolve(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = "Notes";
        return info;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String guide(int id) {
        // The guide strings take the app name as a format argument, so expected texts are built
        // the same way.
        return app.getString(id, app.getString(R.string.app_name));
    }

    @Test
    public void lockingAnAppWithoutUsageAccessLeadsToTheSettingsWithTheGuideOverIt() {
        // One launchable app fills the lock list, and the usage-access settings intent gets a
        // resolver so settings can be opened.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve("org.notes"));
        Intent settings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, resolve("android.settings"));
        Activity lock = Robolectric.setupActivity(AppLockSelectActivity.class);
        ((ViewGroup) lock.findViewById(com.xyz.clean.master.R.id.appList)).getChildAt(0).performClick();
        Intent start = shadowOf(lock).getNextStartedActivity();
        assertEquals("inside", start.getStringExtra(AppUsagePermissionInstructionActivity.EXTRA_LAUNCH_WAY));

        Activity host = Robolectric.buildActivity(AppUsagePermissionInstructionActivity.class, start).setup().get();
        // From inside the app the lock-specific explanation is shown.
        assertEquals(guide(R.string.request_permission_for_lock), text(host, R.id.permission_require_des_TV));
        host.findViewById(R.id.permission_require_allow_TV).performClick();
        assertTrue(host.isFinishing());
        // Allow finishes the screen with RESULT_OK for the lock screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // latest first: the guide over the settings
        assertEquals(PermissionGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void startOpensTheGuideOnlyWithoutAccessAndFromOutsideOnceADay() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // With access already allowed, start opens nothing.
        setMode(AppOpsManager.MODE_ALLOWED);
        AppUsagePermissionInstructionActivity.start(caller, "outside", 7);
        assertNull(shadowOf(caller).getNextStartedActivity());

        setMode(AppOpsManager.MODE_IGNORED);
        // Without access the first outside call opens the guide, and a second call right after is
        // held back.
        AppUsagePermissionInstructionActivity.start(caller, "outside", 7);
        Intent start = shadowOf(caller).getNextStartedActivity();
        AppUsagePermissionInstructionActivity.start(caller, "outside", 7);
        assertNull(shadowOf(caller).getNextStartedActivity());
        // Moving the stored time one ms past 24 hours (86,400,000 ms) back lets the next call
        // through.
        PreferenceUtils.putLong(app, System.currentTimeMillis() - 86_400_001L, "usage_permission_guide");
        AppUsagePermissionInstructionActivity.start(caller, "outside", 7);
        assertNotNull(shadowOf(caller).getNextStartedActivity());

        Activity host = Robolectric.buildActivity(AppUsagePermissionInstructionActivity.class, start).setup().get();
        // From outside, the general explanation is shown; Allow then shows a toast with the guide
        // text, and no started screen is found afterwards.
        assertEquals(guide(R.string.request_permission_des), text(host, R.id.permission_require_des_TV));
        host.findViewById(R.id.permission_require_allow_TV).performClick();
        assertEquals(guide(R.string.usage_permission_guide), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void overlayTextShowsOnceTheAnimationStartsAndCloseFinishes() throws Exception {
        // Only created, not started, so the text can be checked before the animation runs.
        ActivityController<PermissionGuideActivity> c = Robolectric.buildActivity(PermissionGuideActivity.class).create();
        Activity overlay = c.get();
        View text = overlay.findViewById(R.id.guideTV);
        assertNotEquals(View.VISIBLE, text.getVisibility());
        c.start().resume().visible();
        // Real 10 ms sleeps mixed with looper idling, for up to 200 rounds, give the animation
        // about two seconds to reveal the text.
        for (int i = 0; i < 200 && text.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(guide(R.string.usage_permission_guide), text(overlay, R.id.guideTV));
        overlay.findViewById(R.id.guideCloseBtn).performClick();
        assertTrue(overlay.isFinishing());
        // The rest of the lifecycle is run so the overlay is torn down after close.
        c.pause().stop().destroy();
    }
}
