/*
 * Tests AdCache, the singleton that picks ad unit ids per oid, loads ads, keeps loaded and
 * preloaded ads and reports their events. Ads are registered through the AdInventory helpers put,
 * impression and click, and results are read from a proxy listener that records each callback,
 * from the AdLoader log tag, from AnalyticsAgent events and from the app's logged analytics.
 * Because the singleton outlives each test, setUp clears the inventory, the agent and both of the
 * cache's maps first; main-looper idling lets posted loads and reports run.
 */
package com.xyz.clean.master.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.AdInventory.*;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.koala.analytics.module.AnalyticsAgent;
import com.xinmei.space.ad.listener.AdListeners.InterstitialAdListener;
import com.xinmei.space.ad.listener.AdListeners.NativeAdListener;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.config.common.ConfigValues;
import com.xyz.clean.master.util.AppUtils;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    private final KoalaApplication app = (KoalaApplication) RuntimeEnvironment.getApplication();
    private final AdCache cache = AdCache.getInstance();
    private final List<String> calls = new ArrayList<>();
    /**
     * One proxy implements both listener interfaces and logs each call as the method name followed
     * by its arguments, for example onAdLoaded[cleaner_oid, 2, ad]; the ternary just makes the
     * lambda return null.
     */
    private final NativeAdListener l = (NativeAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {NativeAdListener.class, InterstitialAdListener.class}, (p, m, a) -> calls.add(m.getName() + Arrays.asList(a)) ? null : null);
    private static final String[] TRACKED = {"product_adrequest", "product_adshow", "product_adclick"};

    @Before
    public void setUp() {
        standin.AdInventory.clear();
        AnalyticsAgent.clear();
        // The maps are swapped for empty ones so ads from one test cannot reach the next.
        ReflectionHelpers.setField(cache, "loadedAds", new HashMap<>());
        ReflectionHelpers.setField(cache, "preloadedAds", new HashMap<>());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // from the launch time recorded at this start, on the app's clock
    private void age(int hours) {
        // Sets the app's cached launch time that many hours before the stored LAUNCH_TIME
        // preference; 25 puts the app past its first day, 23 within it.
        ReflectionHelpers.setField(app, "cachedLaunchTime", AppUtils.getLongPref(app, 0L, "LAUNCH_TIME") - hours * 3600000L);
    }

    private void channel(String c) {
        // Edits the CHANNEL meta-data in the package manager's own package info, so later reads of
        // the app's meta-data see the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", c);
    }

    private static Map<String, String> tracked(String event, String oid) {
        // Takes the first event with that name and oid; get() throws when none was tracked, which
        // fails the test.
        return AnalyticsAgent.getEvents().stream().filter(e -> e.getName().equals(event) && e.getOid().equals(oid))
                .findFirst().get().getParams();
    }

    private List<String> actions(String category) {
        return app.getAnalytics().getLoggedEvents().stream().filter(e -> e.name.equals(category))
                .map(e -> e.params.getString("action")).collect(Collectors.toList());
    }

    private static String loaderLog() {
        // Only the first AdLoader log line is read, so each test checks the load it started first.
        return ShadowLog.getLogsForTag("AdLoader").get(0).msg;
    }

    @Test
    public void defaultIdByChannelAfterADayFreshWithinItJsonWins() throws Exception {
        age(25);
        // Pairs of channel and expected id suffix: past a day, gp, FB, adw and Tyroo are each
        // checked for their own default id.
        String[] expected = {"gp", "04", "FB", "44", "adw", "44", "Tyroo", "51"};
        for (int i = 0; i < expected.length; i += 2) {
            channel(expected[i]);
            assertEquals("YOUR_AD_UNIT_ID_" + expected[i + 1], cache.getDefaultAdId("applock2_oid"));
        }
        age(23);
        // Within the first day the Tyroo channel gets a different id than it did past a day.
        assertEquals("YOUR_AD_UNIT_ID_24", cache.getDefaultAdId("applock2_oid"));
        // Without remote config, cleaner_oid has an empty remote id while applock2_oid has none at
        // all.
        assertEquals("", cache.getRemoteAdId("cleaner_oid"));
        assertNull(cache.getRemoteAdId("applock2_oid"));
        ConfigValues.set("default_ad_ids", new JSONObject().put("applock2_oid", "d"));
        ConfigValues.set("remote_ad_ids", new JSONObject().put("applock2_oid", "r"));
        // Once default_ad_ids names the oid, its value wins over the channel default, both within
        // the first day and past it.
        assertEquals("d", cache.getDefaultAdId("applock2_oid"));
        age(25);
        assertEquals("d", cache.getDefaultAdId("applock2_oid"));
        assertEquals("r", cache.getRemoteAdId("applock2_oid"));
    }

    @Test
    public void requestAdLoadsTracksAndRefillsPreloadThatServesApplock() throws Exception {
        channel("FB");
        // With the FB channel and a remote id set, the loader log below shows both the default and
        // the remote id passed to the native loader.
        ConfigValues.set("remote_ad_ids", new JSONObject().put("cleaner_oid", "r"));
        Object ad = new Object(), general = new Object();
        // The 2 comes back as the second argument of onAdLoaded.
        put("cleaner_oid", 2, ad);
        put("general_oid", general);
        cache.requestAd("cleaner_oid", l);
        // Loading finishes in posted main-thread work, so nothing is delivered until the looper
        // idles.
        idle(0);
        assertEquals("native cleaner_oid size=1200x628 default=YOUR_AD_UNIT_ID_21 remote=r", loaderLog());
        assertEquals(Arrays.asList("onAdLoaded[cleaner_oid, 2, " + ad + "]"), calls);
        assertTrue(cache.hasLoadedAd("cleaner_oid"));
        String sfx = AppUtils.getEventSuffix(app);
        // Analytics action names end in the app's event suffix, read here rather than written out.
        assertEquals(Arrays.asList("AD_REQUEST_" + sfx, "FB_AD_LOADED_" + sfx), actions("CATEGORY_AD:cleaner_oid"));
        impression(ad);
        click(ad);
        idle(0);
        // Request, show and click each report facebook under the key ad_chennel and the install
        // channel FB.
        for (String e : TRACKED) {
            assertEquals("facebook", tracked(e, "cleaner_oid").get("ad_chennel"));
            assertEquals("FB", tracked(e, "cleaner_oid").get("channel"));
        }

        calls.clear();
        // No ad was put for applock_oid; the request is answered at once, without idling, from the
        // general_oid ad with 1 as the second argument.
        cache.requestAd("applock_oid", l);
        assertEquals(Arrays.asList("onAdLoaded[applock_oid, 1, " + general + "]"), calls);
        assertEquals(Arrays.asList("show"), actions("CATEGORY_AD:applock_oid"));
        click(general);
        idle(0);
        // Clicking the general ad reports under general_oid, not applock_oid, both to the listener
        // and to tracking.
        assertEquals("onAdClick[general_oid, 1]", calls.get(1));
        assertEquals("admob", tracked("product_adclick", "general_oid").get("ad_chennel"));
    }

    @Test
    public void insuranceAdInPositiveModeNothingInNegativeModeOrForEmptyId() {
        // ad_mode 1 sends booster_oid to a placement id; the ad is registered under that
        // placement, not under the oid.
        ConfigValues.set("ad_mode", 1);
        Object ad = new Object();
        put("YOUR_PLACEMENT_ID_1", 3, ad);
        cache.requestAd("booster_oid", l);
        idle(0);
        impression(ad);
        idle(0);
        assertEquals("batmobi", tracked("product_adshow", "YOUR_PLACEMENT_ID_1").get("ad_chennel"));
        // The ad loaded for the placement is stored under the requesting oid.
        assertSame(ad, cache.takeLoadedAd("booster_oid"));

        // In mode -1 cooler_oid loads nothing although an ad is registered, and empty or null oids
        // give no callbacks in mode 0.
        ConfigValues.set("ad_mode", -1);
        put("cooler_oid", ad);
        cache.requestAd("cooler_oid", l);
        ConfigValues.set("ad_mode", 0);
        cache.requestAd("", l);
        cache.requestAd(null, l);
        idle(0);
        assertFalse(cache.hasLoadedAd("cooler_oid"));
        // Only booster's load and impression reached the listener.
        assertEquals(Arrays.asList("onAdLoaded[booster_oid, 3, " + ad + "]", "onAdImpression[booster_oid, 3]"), calls);
    }

    @Test
    public void loadAdTakesGoogleInterstitialForListedOidElseAdmobAndReportsItsFailure() throws Exception {
        String listed = "opt_cooler_native_interstitial_oid", other = "opt_boost_native_interstitial_oid";
        // An oid named in interstitial_ad_ids loads as a Google InterstitialAd from that unit; the
        // other oid goes to the admob loader with no size and no remote id.
        ConfigValues.set("interstitial_ad_ids", new JSONObject().put(listed, "unit-a"));
        put("unit-a", new Object());
        put(other, new Object());
        cache.loadAd(app, listed, null);
        cache.loadAd(app, other, null);
        idle(0);
        Object interstitial = cache.takeLoadedAd(listed);
        assertTrue(interstitial instanceof InterstitialAd);
        impression(interstitial);
        click(interstitial);
        idle(0);
        for (String e : TRACKED) {
            assertEquals("admob", tracked(e, listed).get("ad_chennel"));
        }
        assertTrue(cache.hasLoadedAd(other));
        assertEquals("admob " + other + " size=null default=YOUR_AD_UNIT_ID_34 remote=null", loaderLog());
        // A second load for the listed oid reports onError with 1 and 3 after the oid; only one
        // unit-a ad was put.
        cache.loadAd(app, listed, (InterstitialAdListener) l);
        idle(0);
        assertEquals(Arrays.asList("onError[" + listed + ", 1, 3]"), calls);
    }

    @Test
    public void preloadedAdFreshUnderAnHourAndTakenOnce() {
        String oid = "wifi_interstitial_oid";
        Object ad = new Object();
        // Two copies are registered so the second preload can still fill after the first has
        // expired.
        put(oid, ad);
        put(oid, ad);
        cache.preloadAd(app, oid, null);
        // 3,599,999 ms is one ms short of an hour, so the preload is still fresh.
        idle(3599999);
        assertTrue(cache.hasLoadedAd(oid));
        // At exactly 3,600,000 ms it counts as stale and is neither reported nor handed out.
        idle(1);
        assertFalse(cache.hasLoadedAd(oid));
        assertNull(cache.takeLoadedAd(oid));
        cache.preloadAd(app, oid, null);
        idle(0);
        assertSame(ad, cache.takeLoadedAd(oid));
        // takeLoadedAd removes what it returns, so a second take gives null.
        assertNull(cache.takeLoadedAd(oid));
    }
}
