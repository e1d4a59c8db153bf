/*
 * Robolectric tests for the clean SDK: the result screen held back until init, the memory and
 * storage rings of PhoneStatusView that open OptimizeResultActivity and play its animation before
 * the cleaned size, status and a native ad appear, battery taps and battery broadcasts, the
 * lifetime of ads in AdCache, and NativeAdBinder swapping one bound ad for the next. Tests queue
 * ads with AdInventory.put under an ad unit id, and the screen or cache asking for that id
 * receives them. Delayed work on the main looper runs only as a test moves its clock through idle,
 * so timings such as the thirty-minute ad expiry can be stepped through exactly.
 */
package com.xyz.clean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.xinmei.base.utils.SizeUtils;
import com.xinmei.base.view.DonutProgress;
import com.xinmei.battery.module.BatteryOptimizeManager;
import com.xyz.clean.a.AdCallbackAdapter;
import com.xyz.clean.a.NativeAdBinder;
import com.xyz.clean.b.AdCache;
import com.xyz.clean.b.CleanSdk;
import com.xyz.clean.b.CleanSetting;
import com.xyz.clean.c.MemoryUtil;
import com.xyz.clean.c.StorageInfo;
import com.xyz.clean.ui.OptimizeResultActivity;
import com.xyz.clean.view.PhoneStatusView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import standin.AdInventory;

@RunWith(RobolectricTestRunner.class)
public class CleanSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Empties AdInventory so each test sees only the ads it puts itself.
        AdInventory.clear();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due within
     * that span; delayed callbacks in these tests are released only this way.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the text of the view with this id under root; the view must be a TextView, and a
     * missing id fails with a NullPointerException on getText.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh PhoneStatusView and makes it the activity's content, so taps on its rings
     * start activities from that activity and can be read back through shadowOf(a).
     */
    private PhoneStatusView statusView(Activity a) {
        PhoneStatusView v = new PhoneStatusView(a);
        a.setContentView(v);
        return v;
    }

    @Test
    public void showResultOpensNothingBeforeInitThenTheResultScreen() throws Exception {
        // Clearing the static settings by reflection puts CleanSdk back into its uninitialised
        // state, whatever earlier tests set up.
        ReflectionHelpers.setStaticField(CleanSdk.class, "settings", null);
        // Before init the call starts no activity.
        CleanSdk.showResult(app, 1, 5);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Null settings are rejected with a RuntimeException.
        assertThrows(RuntimeException.class, () -> CleanSdk.init(app, null));
        CleanSdk.init(app, new CleanSetting.CleanSettingBuilder().build());
        // Once initialised, type and value reach OptimizeResultActivity as extras; value travels
        // as a long, so 77 is read back with getLongExtra.
        CleanSdk.showResult(app, 2, 77);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizeResultActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals(77, i.getLongExtra("value", 0));
    }

    // Taps a ring, checks the share of used memory/storage it offers, then plays the result screen.
    private ActivityController<OptimizeResultActivity> tapAndPlay(Activity a, int ring, int type,
            long used, int minPct, int maxPct, int status) throws Exception {
        // The tap is what starts the result intent; a new status view is built on each call.
        statusView(a).findViewById(ring).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type, i.getIntExtra("type", 0));
        // pct is the value as a whole percentage of used, by integer division: with used at 7 GiB,
        // used / 100 is 75,161,927, so a value of 2 GiB gives 28. A used figure under 100 would
        // make the divisor zero.
        long value = i.getLongExtra("value", 0), pct = value / (used / 100);
        // The failure message is the computed percentage when it falls outside minPct to maxPct.
        assertTrue(pct + "%", pct >= minPct && pct <= maxPct);
        // The result screen is built from the very intent the tap produced, and setup takes it
        // through create, start and resume.
        ActivityController<OptimizeResultActivity> c = Robolectric.buildActivity(OptimizeResultActivity.class, i).setup();
        View root = c.get().getWindow().getDecorView();
        // Right after setup the size is still blank, showing the animation has not yet finished.
        assertEquals("", text(root, R.id.resultSizeTV));
        // Polls at most 100 times, each round sleeping 5 ms of real time and advancing the looper
        // 500 ms, and stops as soon as a size appears: at most 50 s of looper time and about half
        // a second of wall time.
        for (int n = 0; n < 100 && text(root, R.id.resultSizeTV).isEmpty(); n++) {
            Thread.sleep(5);
            idle(500);
        }
        // The final text is exactly the tapped value passed through SizeUtils.formatSize.
        assertEquals(SizeUtils.formatSize(value), text(root, R.id.resultSizeTV));
        // status is a string resource id, compared with its resolved text.
        assertEquals(app.getString(status), text(root, R.id.resultStatusTV));
        return c;
    }

    @Test
    public void ringTapsPlayTheAnimationThenShowSizeStatusAndAd() throws Exception {
        ShadowChoreographer.setPaused(true); // frames wait for the clock, so the animation can be seen running
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Gives the ActivityManager shadow 8 GiB of total and 1 GiB of available memory.
        mi.totalMem = 8L << 30;
        mi.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
        ReflectionHelpers.setStaticField(MemoryUtil.class, "cachedTotalMem", 0L); // kept from an earlier test
        // The data partition reports 1000 blocks with 400 free and 400 available, so 600 are in
        // use.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAppInstallAd ad = new NativeAppInstallAd("Fast app", "Body", "Install", new Image(new ColorDrawable()), null);
        // Queued under the current settings' clean ad id, which the result screen asks for.
        AdInventory.put(CleanSdk.getSettings().getCleanAdId(), ad);

        // Memory ring: type 1, an offer of 20 to 39 percent of used memory, and the memory-cleaned
        // status.
        ActivityController<OptimizeResultActivity> c = tapAndPlay(a, R.id.memoryProgress, 1,
                MemoryUtil.getUsedMemory(a), 20, 39, R.string.clean_memory_cleaned);
        ViewGroup ads = c.get().findViewById(R.id.adContainer);
        // The queued ad has been bound into the result screen's ad container.
        assertEquals("Fast app", text(ads, R.id.titleTV));
        c.destroy();
        // Destroying the result screen also destroys the ad it showed.
        assertTrue(ad.isDestroyed());

        // Ads off in the settings: the queued ad is neither requested nor bound.
        CleanSdk.init(app, new CleanSetting.CleanSettingBuilder().setCleanAdId("clean").setEnabled(false).build());
        // Queued under the new id, so only the disabled setting keeps it off the screen.
        AdInventory.put("clean", ad);
        // Storage text: type 2, an offer of 5 to 14 percent of used storage, and the
        // storage-cleaned status.
        c = tapAndPlay(a, R.id.storageTV, 2, StorageInfo.getUsedStorage(), 5, 14, R.string.clean_storage_cleaned);
        assertEquals(0, ((ViewGroup) c.get().findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void batteryTapOptimisesListenerTakesTapsOverAndBroadcastSetsTheRing() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneStatusView v = statusView(a);
        // The start count is static and other tests may already have raised it, so it is compared
        // relative to this reading.
        int started = BatteryOptimizeManager.getStartCount();
        // With no listener set, a battery tap starts one battery optimisation.
        v.findViewById(R.id.batteryProgress).performClick();
        assertEquals(started + 1, BatteryOptimizeManager.getStartCount());
        // With this listener set, none of the three taps below starts an activity or another
        // optimisation, although each of its methods answers true.
        v.setOnClickListener(new PhoneStatusView.StatusClickListener() {
            public boolean canCleanMemory() { return true; }
            public boolean canCleanStorage() { return true; }
            public boolean canOptimizeBattery() { return true; }
        });
        for (int id : new int[] {R.id.memoryTV, R.id.storageProgress, R.id.batterTV}) {
            v.findViewById(id).performClick();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(started + 1, BatteryOptimizeManager.getStartCount());
        // Level 45 on a scale of 50 must appear as 45 * 100 / 50 = 90 on the battery ring.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Robolectric delivers the broadcast on the main looper, so idling lets it reach the
        // view's receiver.
        idle(10);
        assertEquals(90, ((DonutProgress) v.findViewById(R.id.batteryProgress)).getProgress());
    }

    @Test
    public void adCacheHoldsTheLatestAdPerTypeForThirtyMinutesTakenOnce() {
        AdCache cache = AdCache.getInstance();
        // A one-slot array lets the anonymous callback count answers, since captured locals must
        // be effectively final.
        final int[] answers = {0};
        AdCallbackAdapter callback = new AdCallbackAdapter() {
            public void onAdLoaded(String t, int p, Object ad) { answers[0]++; }
            public void onError(String t, int p, String e) { answers[0]++; }
        };
        // An empty or a null placement id leaves loadAd silent: neither callback fires.
        cache.loadAd("t", "", null, callback);
        cache.loadAd("t", null, null, callback);
        idle(10);
        assertEquals(0, answers[0]);
        // Two ads wait under placement p, and the two loads below answer once each.
        AdInventory.put("p", "first");
        AdInventory.put("p", "second");
        cache.loadAd("t", "p", null, callback);
        cache.loadAd("t", "p", null, callback);
        idle(10);
        assertEquals(2, answers[0]);
        // Only the latest loaded ad is kept per type, and takeAd removes it.
        assertEquals("second", cache.takeAd("t"));
        assertNull(cache.takeAd("t"));
        AdInventory.put("p", "third");
        cache.loadAd("t", "p", null, callback);
        // 30 * 60 * 1000 - 100 = 1,799,900 ms after loading, the ad is still valid; 100 ms more
        // reaches thirty minutes and it expires.
        idle(30 * 60 * 1000 - 100);
        assertTrue(cache.hasValidAd("t"));
        idle(100);
        assertFalse(cache.hasValidAd("t"));
        // An expired ad cannot be taken either.
        assertNull(cache.takeAd("t"));
    }

    @Test
    public void binderBindsInstallThenContentAdReleasingEachEarlierOne() {
        FrameLayout box = new FrameLayout(app);
        // Distinct colours give two separate drawable instances, which the assertSame checks below
        // tell apart.
        ColorDrawable icon = new ColorDrawable(1), picture = new ColorDrawable(2);
        NativeAppInstallAd install = new NativeAppInstallAd("App", "Nice", "Install", new Image(icon), null);
        // No logo, plus two images of which the first is expected in the content image view.
        NativeContentAd content = new NativeContentAd("News", "Read", "Open", null,
                Arrays.asList(new Image(picture), new Image(icon)));
        NativeAdBinder binder = new NativeAdBinder();
        binder.bindNativeAd(app, install, box);
        View v = box.getChildAt(0);
        // An install ad is inflated into a NativeAppInstallAdView as the container's child.
        assertTrue(v instanceof NativeAppInstallAdView);
        assertEquals("App Nice Install", text(v, R.id.titleTV) + " " + text(v, R.id.bodyTV) + " " + text(v, R.id.callToActionBtn));
        assertSame(icon, ((ImageView) v.findViewById(R.id.iconIV)).getDrawable());

        // The private animator is captured before the second bind so the test can check that
        // binding a new ad stops the earlier animation.
        YoYo.YoYoString bounce = ReflectionHelpers.getField(binder, "animator");
        binder.bindNativeAd(app, content, box);
        // Binding the next ad stops the old animation, destroys the old ad and replaces its view,
        // leaving a single child.
        assertFalse(bounce.isStarted());
        assertTrue(install.isDestroyed());
        assertEquals(1, box.getChildCount());
        v = box.getChildAt(0);
        assertTrue(v instanceof NativeContentAdView);
        assertEquals("News Read Open", text(v, R.id.titleTV) + " " + text(v, R.id.bodyTV) + " " + text(v, R.id.callToActionBtn));
        assertSame(picture, ((ImageView) v.findViewById(R.id.contentIV)).getDrawable());
        // With a null logo the icon view is made INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.iconIV).getVisibility());
        // destroy releases the ad that was bound last.
        binder.destroy();
        assertTrue(content.isDestroyed());
    }
}
