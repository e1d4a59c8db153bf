/*
 * Robolectric tests run the smart locker through its real entry points, with ads served from
 * AdInventory. The main screen's guide dialog turns the locker on, and a screen-off broadcast to
 * the running service then opens LockScreenActivity with a native ad. AdLoader reports only the
 * first ad of a native and banner race and caches natives that arrive later. The insurance source
 * shows a clickable card, and AdViewRenderer keeps one ad view in a container. AdInventory and the
 * loader's static cache are shared across tests, so both are emptied before each one, and ad
 * callbacks land only when the main looper is idled.
 */
package com.xyz.smartlocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.xinmei.insurance.module.InsuranceNativeAd;
import com.xyz.clean.master.MainActivity;
import com.xyz.clean.master.service.MobileInfoObserveService;
import com.xyz.smartlocker.ads.AdEventListener;
import com.xyz.smartlocker.ads.AdLoader;
import com.xyz.smartlocker.ads.AdViewRenderer;
import com.xyz.smartlocker.sdk.SmartLocker;
import com.xyz.smartlocker.sdk.SmartLockerSetting;
import com.xyz.smartlocker.ui.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AdInventory;

@RunWith(RobolectricTestRunner.class)
public class SmartLockerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Every listener event in arrival order, so a test can compare the whole sequence; the string
   * "left" marks onLeftApplication.
   */
  private final List<Object> got = new ArrayList<>();
  private final AdEventListener rec = new AdEventListener() {
    @Override public void onNativeAdReady(Object ad) { got.add(ad); }
    @Override public void onBannerAdReady(AdView v) { got.add(v); }
    @Override public void onLeftApplication() { got.add("left"); }
  };

  /**
   * AdInventory and AdLoader's private static cachedNativeAd outlive a single test, and a native
   * cached by one test would otherwise be handed to the next test's first loader, so the field is
   * nulled through reflection.
   */
  @Before public void reset() throws Exception {
    AdInventory.clear();
    Field cache = AdLoader.class.getDeclaredField("cachedNativeAd");
    cache.setAccessible(true);
    cache.set(null, null);
  }

  /**
   * Runs what is queued on the main looper; a freshly loaded ad reaches the listener only then, as
   * the empty list checked before idling in the race test shows.
   */
  private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  private static NativeAppInstallAd install(String title) {
    // No icon and no images, so only the texts are there to show.
    return new NativeAppInstallAd(title, "body", "Install", null, Collections.<Image>emptyList());
  }

  private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

  /**
   * Source 0 takes the Google native and banner path, source 1 the insurance ad queued under the
   * batmobi id "placement", as the tests using each show.
   */
  private void init(int source) {
    SmartLocker.init(app, new SmartLockerSetting.Builder().setBannerOid("banner").setLockerOid("native")
        .setLockerConfig(source).setBatmobiId("placement").build());
  }

  /**
   * A new loader with the recording listener; a fresh load reports into got only after idle(),
   * while a cached native is reported at once.
   */
  private AdLoader load() {
    AdLoader loader = new AdLoader(app);
    loader.setAdListener(rec);
    loader.loadAd();
    return loader;
  }

  @Test public void guideTurnsLockerOnThenScreenOffShowsLockScreenWithAd() {
    // setup() runs the main screen, which shows the locker guide dialog; its positive button is
    // what turns the locker on.
    Robolectric.buildActivity(MainActivity.class).setup();
    AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
    guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(SmartLocker.isEnabled(app));

    // Queued under the native unit the lock screen asks for, before the screen turns off.
    AdInventory.put("smart_locker_oid", install("Locked"));
    Robolectric.buildService(MobileInfoObserveService.class).create().startCommand(0, 1);
    // Drops activities started while the service came up, so the next one read is the one the
    // screen-off broadcast starts.
    shadowOf(app).clearNextStartedActivities();
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    idle();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
    // Robolectric only records started intents without launching them, so the activity is built
    // from the recorded intent.
    LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
    idle();
    assertEquals("Locked", text(lock.findViewById(R.id.smart_locker_ad_container), R.id.titleTV));
  }

  /**
   * Three rounds share the static cache. First, native and banner are both queued, the native is
   * reported alone, and its click adds "left". Second, the banner wins, and a native loaded
   * afterwards on that loader is not reported but cached, so a new loader gets it without idling.
   * Third, a cached native is skipped once the clock moves 61 minutes, so the new loader reports
   * nothing until the fresh one loads.
   */
  @Test public void firstAdWinsRaceLateNativeIsCachedForNextLoaderUntilExpired() {
    init(0);
    NativeAppInstallAd first = install("a"), late = install("b"), old = install("c"), fresh = install("d");
    AdInventory.put("smart_locker_oid", first);
    AdInventory.put("banner", "banner ad");
    load();
    idle();
    AdInventory.click(first);
    idle();
    assertEquals(Arrays.asList(first, "left"), got);

    got.clear();
    AdInventory.put("banner", "banner ad");
    AdLoader bannerShown = load();
    idle();
    AdView banner = (AdView) got.get(0);
    AdInventory.put("smart_locker_oid", late);
    bannerShown.loadAd();
    idle();
    AdInventory.click(banner);
    idle();
    // No idle: late comes straight from the cache.
    load();
    assertEquals(Arrays.asList(banner, "left", late), got);

    AdInventory.put("smart_locker_oid", old);
    bannerShown.loadAd();
    idle();
    ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
    AdInventory.put("smart_locker_oid", fresh);
    got.clear();
    load();
    // old is past its time, so nothing comes from the cache.
    assertTrue(got.isEmpty());
    idle();
    assertEquals(Arrays.asList(fresh), got);
  }

  @Test public void otherSourceShowsInsuranceAdWhoseClickLeavesLockScreen() {
    // With source 1 the lock screen shows the insurance ad queued under the batmobi id, not a
    // Google unit.
    init(1);
    AdInventory.put("placement", new InsuranceNativeAd("Ins", "body", "Go", null));
    LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
    idle();
    View card = lock.findViewById(R.id.adContainer);
    assertEquals("Ins", text(card, R.id.titleTV));
    card.performClick();
    idle();
    // Clicking the card leaves the app, and the lock screen finishes itself.
    assertTrue(lock.isFinishing());
  }

  /**
   * One renderer and one container: each bind of a known ad kind replaces the container's child,
   * so only the latest ad view stays.
   */
  @Test public void rendererKeepsOneAdViewOfEachKindInContainerAndStopsTheEarlierBounce() {
    FrameLayout box = new FrameLayout(app);
    AdViewRenderer renderer = new AdViewRenderer();
    renderer.bindAd(app, install("i"), box);
    assertEquals("i", text((NativeAppInstallAdView) box.getChildAt(0), R.id.titleTV));
    // The bounce animator started for the install view, read before the next bind replaces it.
    YoYo.YoYoString bounce = ReflectionHelpers.getField(renderer, "animator");
    Image image = new Image(new ColorDrawable(0xffff0000));
    renderer.bindAd(app, new NativeContentAd("t", "b", "c", null, Arrays.asList(image)), box);
    NativeContentAdView content = (NativeContentAdView) box.getChildAt(0);
    // Binding the content ad stops the earlier bounce instead of leaving it running on a removed
    // view.
    assertFalse(bounce.isStarted());
    // The content view shows the ad's first image as the very same drawable.
    assertSame(image.getDrawable(), ((ImageView) content.findViewById(R.id.contentIV)).getDrawable());
    renderer.bindAd(app, new InsuranceNativeAd("n", "b", "c", null), box);
    // An object of no known ad kind changes nothing, so the insurance view stays the only child.
    renderer.bindAd(app, "unknown", box);
    assertEquals(1, box.getChildCount());
    assertEquals("n", text(box, R.id.titleTV));
    // The insurance view's image has a drawable even though the ad carried none.
    assertNotNull(((ImageView) box.findViewById(R.id.contentIV)).getDrawable());
  }
}
