/*
 * Robolectric tests for the home screen MainActivity: the memory gauge and the red or blue theme
 * it picks, tiles that open a scanning screen until their task is marked done and a result screen
 * afterwards, the configurable guide tile, drawer items and back handling, the open-self
 * interstitial, the privacy policy gate, the one-time locker guide and runtime permission requests
 * through PermissionUtils. setUp fixes total memory at 1000 with 500 available and marks the
 * policy agreed, so a plain launch reaches the home screen. Tests then change memory or
 * ConfigValues and relaunch, or pause and resume, to make the activity read them again.
 */
package com.xyz.clean.master;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.c.MemoryUtil;
import com.xyz.clean.master.ad.DeviceStatus;
import com.xyz.clean.master.applock.AppLockUtils;
import com.xyz.clean.master.applock.ui.*;
import com.xyz.clean.master.config.common.ConfigValues;
import com.xyz.clean.master.security.AntiVirusActivity;
import com.xyz.clean.master.util.AppUtils;
import com.xyz.clean.master.wifi.*;
import com.xyz.permission.PermissionUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.AdInventory;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Placement key of the open-self interstitial; ads put under it in AdInventory are what home
     * shows on launch.
     */
    private static final String OID = "native_interstitial_open_self_oid";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdInventory.clear();
        // MemoryUtil caches total memory in a static field, so it is reset here for the values set
        // by memory() to take effect.
        ReflectionHelpers.setStaticField(MemoryUtil.class, "cachedTotalMem", 0L);
        memory(500);
        // Marking the policy agreed keeps launches from detouring to PrivacyPolicyActivity.
        AppUtils.putBooleanPref(app, true, "privacy_agreed");
    }

    /**
     * Total is fixed at 1000 bytes, so the used percentage is (1000 - avail) / 10: avail 290 gives
     * 71.
     */
    private void memory(long avail) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000;
        info.availMem = avail;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MainActivity> launch() {
        // setup runs create, start and resume and makes the window visible; the idle that follows
        // runs whatever those callbacks posted.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c;
    }

    /**
     * Advances a second so the drawer animation can end, then draws the root into a 1x1 bitmap
     * because the drawer finishes settling while it draws, and finally reports whether the start
     * drawer is open.
     */
    private static boolean settledOpen(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private Intent click(MainActivity a, int id) {
        // Earlier starts are cleared so the result reflects only this click; null means the click
        // started nothing.
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(id).performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private String opened(MainActivity a, int id) {
        Intent i = click(a, id);
        // Class name of the started screen, or null if the click opened nothing.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void gaugeShowsMemoryAndColoursScreenAndGuideLabelFollowsConfig() {
        // 290 available of 1000 is 71 percent used, shown on the gauge and colouring header,
        // status bar and background red.
        memory(290);
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        assertEquals(71, (int) ReflectionHelpers.getField(a.findViewById(R.id.statusView), "progress"));
        View header = a.findViewById(R.id.navHeaderContainer), main = a.findViewById(R.id.mainLayout);
        TextView guide = a.findViewById(R.id.trafficGuideTV);
        int red = ContextCompat.getColor(app, R.color.home_red);
        assertEquals(red, ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(red, a.getWindow().getStatusBarColor());
        assertEquals(R.drawable.home_main_danger_bg, shadowOf(main.getBackground()).getCreatedFromResId());
        // With no guide package in config, the guide tile reads Wifi boost.
        assertEquals("Wifi boost", guide.getText().toString());

        // 70 percent used turns the theme blue; pause and resume make the activity read memory and
        // the guide package again.
        memory(300);
        ConfigValues.set("guide_package_name", "com.example.guard");
        c.pause().resume();
        int blue = ContextCompat.getColor(app, R.color.home_blue);
        assertEquals(blue, ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(R.drawable.home_main_safe_bg, shadowOf(main.getBackground()).getCreatedFromResId());
        assertEquals("Security", guide.getText().toString());
    }

    @Test
    public void tilesOpenScanningScreenThenResultOnceDone() {
        MainActivity a = launch().get();
        // The three arrays match by index: each tile's screen before its task is done, and after.
        int[] ids = {R.id.junkContainer, R.id.boostContainer, R.id.statusView, R.id.coolerContainer, R.id.appLockIV};
        Class<?>[] before = {CleanerActivity.class, BoostActivity.class, BoostActivity.class,
                CoolerActivity.class, AppLockUnlockActivity.class};
        Class<?>[] after = {ResultActivity.class, BoostResultActivity.class, BoostResultActivity.class,
                CoolerResultActivity.class, AppLockSelectActivity.class};
        for (int n = 0; n < ids.length; n++) {
            assertEquals(before[n].getName(), opened(a, ids[n]));
        }
        // Marking junk, boost and cooling done and storing a passcode moves every tile on to its
        // second screen.
        DeviceStatus.markJunkCleaned(app);
        DeviceStatus.markBoosted(app);
        DeviceStatus.markCooled(app);
        AppUtils.putStringPref(app, "1234", AppLockUtils.KEY_PASSCODE);
        for (int n = 0; n < ids.length; n++) {
            assertEquals(after[n].getName(), opened(a, ids[n]));
        }
    }

    @Test
    public void guideTileOpensPackageOrAntiVirusOrWifiAndTipHides() {
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        View tip = a.findViewById(R.id.trafficGuideTipIV);
        // The guide tip stays visible until the guide tile has been used and the activity resumes.
        assertEquals(View.VISIBLE, tip.getVisibility());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // With no guide package the tile leads to Wi-Fi screens: scan results when Wi-Fi is on,
        // the Wi-Fi off screen otherwise.
        assertEquals(WifiScanResultActivity.class.getName(), opened(a, R.id.trafficGuideContainer));
        wifi.setWifiEnabled(false);
        assertEquals(WifiOffActivity.class.getName(), opened(a, R.id.trafficGuideContainer));
        c.pause().resume();
        assertEquals(View.GONE, tip.getVisibility());

        ConfigValues.set("guide_package_name", "com.example.guard");
        // A configured package that is not installed leads to AntiVirusActivity, which carries the
        // package name.
        Intent i = click(a, R.id.trafficGuideContainer);
        assertEquals(AntiVirusActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("com.example.guard", i.getStringExtra("package_name"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.guard";
        info.activityInfo.name = "com.example.guard.Main";
        // Once that package has a launcher activity, the tile starts that activity instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.guard"), info);
        assertEquals("com.example.guard.Main", opened(a, R.id.trafficGuideContainer));
        // This special value makes the tile open nothing.
        ConfigValues.set("guide_package_name", "app_lock_guide");
        assertNull(click(a, R.id.trafficGuideContainer));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesDrawerFirst() {
        MainActivity a = launch().get();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Opened without animation so the clicks can follow at once.
        drawer.openDrawer(GravityCompat.START, false);
        Intent i = click(a, R.id.updateContainer);
        assertEquals("market://details?id=com.xyz.clean.master", i.getDataString());
        // The update item leaves the drawer open, whereas the settings item closes it.
        assertTrue(settledOpen(drawer));
        assertEquals(SettingActivity.class.getName(), opened(a, R.id.settingsContainer));
        assertFalse(settledOpen(drawer));
        assertEquals(RatingStarActivity.class.getName(), opened(a, R.id.rateContainer));
        i = click(a, R.id.feedbackContainer);
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        // Feedback composes an email with its recipient and subject preset.
        assertArrayEquals(new String[]{"feedback@example.com"}, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", i.getStringExtra(Intent.EXTRA_SUBJECT));
        i = click(a, R.id.policyContainer);
        // The policy item opens the address held in the terms_privacy string.
        assertEquals(a.getString(R.string.terms_privacy), i.getDataString());

        drawer.openDrawer(GravityCompat.START, false);
        // The first back press closes the open drawer and keeps the activity; only the second one
        // finishes it.
        a.onBackPressed();
        assertFalse(settledOpen(drawer));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void openSelfAdPreloadedOnOneLaunchIsShownOnTheNext() throws Exception {
        Object ad = new Object();
        // The first launch finds the queued ad but shows nothing; the next launch shows it.
        AdInventory.put(OID, ad);
        launch();
        assertTrue(AdInventory.shown().isEmpty());
        launch();
        assertEquals(Arrays.asList(ad), AdInventory.shown());

        // Mapping the placement to a unit id in config makes the next pair of launches show a
        // Google InterstitialAd.
        ConfigValues.set("interstitial_ad_ids", new JSONObject().put(OID, "unit-open"));
        AdInventory.put("unit-open", new Object());
        launch();
        launch();
        // Only the second launch of each pair shows an ad, so two have been shown in all.
        assertEquals(2, AdInventory.shown().size());
        assertTrue(AdInventory.shown().get(1) instanceof com.google.android.gms.ads.InterstitialAd);
    }

    @Test
    public void policyAskedUntilAgreedAndDisagreeClosesHome() {
        // With the policy not agreed, every launch asks for it again.
        AppUtils.putBooleanPref(app, false, "privacy_agreed");
        for (int button : new int[]{R.id.disagree, R.id.agree}) {
            MainActivity a = launch().get();
            // The policy screen is started for a result, and its result code is handed back to
            // home below.
            Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(PrivacyPolicyActivity.class.getName(), i.getComponent().getClassName());
            PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, i).setup().get();
            p.findViewById(button).performClick();
            shadowOf(a).receiveResult(i, shadowOf(p).getResultCode(), null);
            // Disagree finishes home; agree keeps it open.
            assertEquals(button == R.id.disagree, a.isFinishing());
        }
        shadowOf(app).clearNextStartedActivities();
        // Once the policy is agreed, the next launch goes straight to the permission screen and
        // starts nothing else.
        launch();
        assertEquals(PermissionUtils.PermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockerGuideShowsOnce() {
        launch();
        // The locker guide dialog appears on the first launch only, so two launches leave a single
        // shown dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void permissionsAskedForDeclaredOnesAndReported() {
        launch();
        Intent i = shadowOf(app).getNextStartedActivity();
        // The first launch asks for these four permissions in this order.
        String[] all = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, CAMERA};
        assertArrayEquals(all, i.getStringArrayExtra("permissions"));
        PermissionUtils.PermissionActivity p =
                Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, i).setup().get();
        // The permission activity passes the same list on to the system request.
        assertArrayEquals(all, shadowOf(p).getLastRequestedPermission().requestedPermissions);

        final List<String> got = new ArrayList<>();
        PermissionUtils.Callback callback = new PermissionUtils.Callback() {
            public void onGranted() { got.add("granted"); }
            public void onDenied() { got.add("denied"); }
        };
        String[] storage = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        // The first answer denies one of the two storage permissions and triggers onDenied; the
        // second grants both and triggers onGranted; either way the permission screen finishes.
        for (int[] answer : new int[][]{{PERMISSION_GRANTED, PERMISSION_DENIED}, {PERMISSION_GRANTED, PERMISSION_GRANTED}}) {
            PermissionUtils.permission(Manifest.permission_group.STORAGE).callback(callback).request();
            p = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            p.onRequestPermissionsResult(1, storage, answer);
            assertTrue(p.isFinishing());
        }
        shadowOf(app).grantPermissions(storage);
        shadowOf(app).clearNextStartedActivities();
        // With storage already granted, request starts no screen and reports granted straight
        // away.
        PermissionUtils.permission(Manifest.permission_group.STORAGE).callback(callback).request();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("denied", "granted", "granted"), got);
    }
}
