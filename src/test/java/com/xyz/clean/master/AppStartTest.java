/*
 * Robolectric tests for KoalaApplication startup: the module settings it builds from config, the
 * stored first launch time and the switch from the first-day ad table to the channel's table, the
 * handling of a negative auto-boost interval and of a non-main process, and the analytics it logs
 * for a first attribution and for each version upgrade. startAgain repeats onCreate on a new
 * instance over the same base context, so stored preferences carry over from one start to the next
 * as they would across real restarts.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.Process;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.koala.analytics.module.AnalyticsAgent;
import com.koala.analytics.module.AnalyticsEvent;
import com.koala.autoboost.module.AutoBoostManager;
import com.koala.spy.module.SpyManager;
import com.xinmei.battery.module.BatteryOptimizeManager;
import com.xinmei.game.module.GameModule;
import com.xyz.clean.master.config.common.ConfigValues;
import com.xyz.clean.master.util.AppUtils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The application Robolectric created for this test, which has already been through onCreate.
     */
    private final KoalaApplication app = (KoalaApplication) RuntimeEnvironment.getApplication();

    /** Another start of the app in this process, as the system would create it. */
    static KoalaApplication startAgain() {
        KoalaApplication again = new KoalaApplication();
        // attachBaseContext is protected in ContextWrapper, so it is called by reflection; sharing
        // the running app's base context lets the new instance see the same preferences and system
        // services.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, again, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        again.onCreate();
        // Drains the work onCreate posted to the main looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return again;
    }

    /**
     * Counts logged analytics events with this name whose action parameter equals action; an event
     * without an action never matches.
     */
    private int count(String event, String action) {
        int n = 0;
        for (FirebaseAnalytics.Event e : app.getAnalytics().getLoggedEvents()) {
            if (e.name.equals(event) && action.equals(e.params.getString("action"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startInitialisesEveryModuleFromTheSettingsAndKeepsTheFirstLaunchTime() {
        assertSame(app, KoalaApplication.getInstance());
        // The launch time is recorded before the modules read it, so the first start reads the fresh table.
        assertTrue(AutoBoostManager.getSetting().isEnabled());
        // The auto-boost interval expected when config supplies none.
        assertEquals(30 * 60, AutoBoostManager.getSetting().getInterval());
        assertEquals("YOUR_AD_UNIT_ID_26", AutoBoostManager.getSetting().getAdOid());
        // The filter packages are the comma-separated filter_app string split in order.
        assertEquals(Arrays.asList(app.getString(R.string.filter_app).split(",")),
                AutoBoostManager.getSetting().getFilterPackages());
        assertTrue(GameModule.isEnabled());
        assertTrue(BatteryOptimizeManager.getSetting().isEnableBatteryOptimize());
        assertTrue(SpyManager.getSetting().isEnabled());
        // 3600000L is one hour in milliseconds.
        assertEquals(3600000L, SpyManager.getSetting().getInterval());
        assertEquals("gp", app.getAnalytics().getUserProperty("channel"));
        assertTrue(app.getLaunchTime() > 0);

        // A later start keeps the launch time, and past the first day the channel's ("gp") table serves.
        long firstLaunch = System.currentTimeMillis() - 25 * 3600000L;
        AppUtils.putLongPref(app, firstLaunch, "LAUNCH_TIME");
        // The new start reads the stored time instead of recording its own.
        assertEquals(firstLaunch, startAgain().getLaunchTime());
        assertEquals("YOUR_AD_UNIT_ID_06", AutoBoostManager.getSetting().getAdOid());
    }

    @Test
    public void negativeIntervalDisablesAutoBoostAndOtherProcessesSkipInit() {
        // A negative interval turns auto-boost off and leaves the interval at 60.
        ConfigValues.set("auto_boost_interval", -1);
        app.initAutoBoost();
        assertFalse(AutoBoostManager.getSetting().isEnabled());
        assertEquals(60L, AutoBoostManager.getSetting().getInterval());

        // A process entry with this app's pid but a ':remote' name makes the next start look like
        // one in a non-main process.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(remote));
        startAgain();
        // Startup in that process returns before setting itself as the instance, so the first
        // start's instance stays.
        assertSame(app, KoalaApplication.getInstance());
    }

    @Test
    public void versionEventOncePerUpgradeAndFirstOpenOnFirstAttribution() {
        AnalyticsAgent.clear();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // After the installer is set and the looper drained, first open is logged once with action
        // gp and the first install time is stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("CATEGORY_FIRST_OPEN_1.0", "gp"));
        assertFalse(AppUtils.getStringPref(app, "", "user_first_install_time_key").isEmpty());
        // The first AnalyticsAgent event marks the install as coming from gp, with install_gp set
        // to "1".
        AnalyticsEvent adopen = AnalyticsAgent.getEvents().get(0);
        assertEquals("product_adopen", adopen.getName());
        assertEquals("1", adopen.getParams().get("install_gp"));

        // The fresh install stored its version, so the upgrade to 1.1 is logged once.
        assertEquals("1.0", AppUtils.getStringPref(app, "", "app_version_name"));
        assertEquals(0, count("gp_version_1.0", "1.0_1.0"));
        // Raising the installed versionName to 1.1 and starting twice must log the upgrade once;
        // the event name keeps the old version and the action joins old and new.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        startAgain();
        startAgain();
        assertEquals(1, count("gp_version_1.0", "1.0_1.1"));
        assertEquals("1.1", AppUtils.getStringPref(app, "", "app_version_name"));
        // An upgrade logs no new first-open event.
        assertEquals(0, count("CATEGORY_FIRST_OPEN_1.1", "gp"));
    }
}
