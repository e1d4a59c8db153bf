/*
 * Loads, caches and reports ads for the app. Callers ask for a native ad with requestAd, or an
 * interstitial-style ad with loadAd or preloadAd, and AppConfig's ad mode chooses between the
 * AdLoader path and the InsuranceAdManager path. Each successful load is stored in loadedAds with
 * an elapsedRealtime stamp, and a caller later claims it once through takeLoadedAd, which hands
 * back only entries younger than one hour. Unit ids come from getDefaultAdId and getRemoteAdId,
 * which prefer remote JSON config and otherwise use the static tables below. A separate one-slot
 * cache in preloadedAds keeps a general_oid native ad ready; it is refilled after the loads
 * started by showOrLoadAd and loadAdmobNative finish, and it is handed straight to applock_oid
 * requests.
 */
package com.xyz.clean.master.ad;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.koala.analytics.module.AnalyticsAgent;
import com.koala.analytics.module.event.AnalyticsEventBuilder;
import com.xinmei.base.utils.DeviceUtils;
import com.xinmei.insurance.module.InsuranceAdManager;
import com.xinmei.insurance.module.ads.InsuranceAdProvider;
import com.xinmei.insurance.module.ads.InsuranceAdRequestBuilder;
import com.xinmei.space.ad.AdLoader;
import com.xinmei.space.ad.listener.AdListeners.InterstitialAdListener;
import com.xinmei.space.ad.listener.AdListeners.NativeAdListener;
import com.xinmei.space.ad.request.AdParamsBuilder;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.config.common.AppConfig;
import com.xyz.clean.master.util.AppUtils;
import com.xyz.clean.master.util.EventLogger;
import com.xyz.clean.master.util.ProductTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdCache {

  /**
   * Fallback for getRemoteAdId when the remote JSON lacks a key. It holds only six keys, so any
   * other key resolves to null here.
   */
  private static final Map<String, String> placeholderIds = new HashMap<>();
  /**
   * Default unit ids used by getDefaultAdId after the first day for channels that have no table of
   * their own. They are also used when a remote default entry exists but cannot be read as a
   * string.
   */
  private static final Map<String, String> defaultAdIds = new HashMap<>();
  /**
   * Per-key unit ids for installs whose channel id is one of the two ids checked first in
   * getDefaultAdId, used after the first day. This table has no wifi keys, so those keys resolve
   * to null for these channels.
   */
  private static final Map<String, String> adwAdIds = new HashMap<>();
  /**
   * Per-key unit ids for the third channel id checked in getDefaultAdId, used after the first day.
   * Like adwAdIds, it has no wifi keys.
   */
  private static final Map<String, String> tyrooAdIds = new HashMap<>();
  /**
   * Unit ids used by getDefaultAdId for every channel during the first 24 hours after launch,
   * whenever remote config has no entry for the key.
   */
  private static final Map<String, String> freshAdIds = new HashMap<>();

  static {
    // Placeholder remote ids, keyed by the same oid strings used throughout the class.
    placeholderIds.put("cleaner_oid", "");
    placeholderIds.put("booster_oid", "");
    placeholderIds.put("cooler_oid", "");
    placeholderIds.put("app_opened_interstitial_oid", "");
    placeholderIds.put("auto_boost_id", "");
    placeholderIds.put("uninstall_clean_oid", "");

    // Keys shared by all four id tables. A key that is missing from the table chosen at runtime
    // makes getDefaultAdId return null.
    defaultAdIds.put("cleaner_oid", "YOUR_AD_UNIT_ID_01");
    defaultAdIds.put("booster_oid", "YOUR_AD_UNIT_ID_02");
    defaultAdIds.put("cooler_oid", "YOUR_AD_UNIT_ID_03");
    defaultAdIds.put("applock_oid", "YOUR_AD_UNIT_ID_04");
    defaultAdIds.put("applock2_oid", "YOUR_AD_UNIT_ID_04");
    defaultAdIds.put("general_oid", "YOUR_AD_UNIT_ID_05");
    defaultAdIds.put("auto_boost_id", "YOUR_AD_UNIT_ID_06");
    defaultAdIds.put("auto_boost_interstitial_id", "YOUR_AD_UNIT_ID_07");
    defaultAdIds.put("uninstall_clean_oid", "YOUR_AD_UNIT_ID_08");
    defaultAdIds.put("smart_locker_oid", "YOUR_AD_UNIT_ID_09");
    defaultAdIds.put("smart_lock_banner_oid", "YOUR_AD_UNIT_ID_10");
    /**
     * 原生插页广告
     */
    defaultAdIds.put("native_interstitial_open_self_oid", "YOUR_AD_UNIT_ID_11");
    // Optimisation-screen keys keep the spelling "interstital" in the battery entry, so lookups
    // must use that exact key.
    defaultAdIds.put("opt_cleaner_native_interstitial_oid", "YOUR_AD_UNIT_ID_12");
    defaultAdIds.put("opt_cooler_native_interstitial_oid", "YOUR_AD_UNIT_ID_13");
    defaultAdIds.put("opt_boost_native_interstitial_oid", "YOUR_AD_UNIT_ID_14");
    defaultAdIds.put("opt_battery_native_interstital_oid", "YOUR_AD_UNIT_ID_15");
    defaultAdIds.put("other_app_opened_interstitial_oid", "YOUR_AD_UNIT_ID_16");
    defaultAdIds.put("present_screen_oid", "YOUR_AD_UNIT_ID_17");
    defaultAdIds.put("notification_ad_oid", "YOUR_AD_UNIT_ID_18");
    defaultAdIds.put("wifi_oid", "YOUR_AD_UNIT_ID_19");
    defaultAdIds.put("wifi_interstitial_oid", "YOUR_AD_UNIT_ID_20");

    //fresh version ad ids
    freshAdIds.put("cleaner_oid", "YOUR_AD_UNIT_ID_21");
    freshAdIds.put("booster_oid", "YOUR_AD_UNIT_ID_22");
    freshAdIds.put("cooler_oid", "YOUR_AD_UNIT_ID_23");
    freshAdIds.put("applock_oid", "YOUR_AD_UNIT_ID_24");
    freshAdIds.put("applock2_oid", "YOUR_AD_UNIT_ID_24");
    freshAdIds.put("general_oid", "YOUR_AD_UNIT_ID_25");
    freshAdIds.put("auto_boost_id", "YOUR_AD_UNIT_ID_26");
    freshAdIds.put("auto_boost_interstitial_id", "YOUR_AD_UNIT_ID_27");
    freshAdIds.put("uninstall_clean_oid", "YOUR_AD_UNIT_ID_28");
    freshAdIds.put("smart_locker_oid", "YOUR_AD_UNIT_ID_29");
    freshAdIds.put("smart_lock_banner_oid", "YOUR_AD_UNIT_ID_30");
    /**
     * 原生插页广告
     */
    freshAdIds.put("native_interstitial_open_self_oid", "YOUR_AD_UNIT_ID_31");
    freshAdIds.put("opt_cleaner_native_interstitial_oid", "YOUR_AD_UNIT_ID_32");
    freshAdIds.put("opt_cooler_native_interstitial_oid", "YOUR_AD_UNIT_ID_33");
    freshAdIds.put("opt_boost_native_interstitial_oid", "YOUR_AD_UNIT_ID_34");
    freshAdIds.put("opt_battery_native_interstital_oid", "YOUR_AD_UNIT_ID_35");
    freshAdIds.put("other_app_opened_interstitial_oid", "YOUR_AD_UNIT_ID_36");
    freshAdIds.put("present_screen_oid", "YOUR_AD_UNIT_ID_37");
    freshAdIds.put("notification_ad_oid", "YOUR_AD_UNIT_ID_18");
    freshAdIds.put("wifi_oid", "YOUR_AD_UNIT_ID_38");
    freshAdIds.put("wifi_interstitial_oid", "YOUR_AD_UNIT_ID_39");

    //适配ADW用户
    adwAdIds.put("cleaner_oid", "YOUR_AD_UNIT_ID_40");
    // Several keys in this table reuse unit ids from the other tables, so the same unit can serve
    // different channels.
    adwAdIds.put("booster_oid", "YOUR_AD_UNIT_ID_41");
    adwAdIds.put("cooler_oid", "YOUR_AD_UNIT_ID_42");
    adwAdIds.put("applock_oid", "YOUR_AD_UNIT_ID_43");
    adwAdIds.put("applock2_oid", "YOUR_AD_UNIT_ID_44");
    adwAdIds.put("general_oid", "YOUR_AD_UNIT_ID_25");
    adwAdIds.put("auto_boost_id", "YOUR_AD_UNIT_ID_26");
    adwAdIds.put("auto_boost_interstitial_id", "YOUR_AD_UNIT_ID_07");
    adwAdIds.put("uninstall_clean_oid", "YOUR_AD_UNIT_ID_45");
    adwAdIds.put("smart_locker_oid", "YOUR_AD_UNIT_ID_09");
    adwAdIds.put("smart_lock_banner_oid", "YOUR_AD_UNIT_ID_10");
    /**
     * 原生插页广告
     */
    adwAdIds.put("native_interstitial_open_self_oid", "YOUR_AD_UNIT_ID_46");
    adwAdIds.put("opt_cleaner_native_interstitial_oid", "YOUR_AD_UNIT_ID_47");
    adwAdIds.put("opt_cooler_native_interstitial_oid", "YOUR_AD_UNIT_ID_48");
    adwAdIds.put("opt_boost_native_interstitial_oid", "YOUR_AD_UNIT_ID_49");
    adwAdIds.put("opt_battery_native_interstital_oid", "YOUR_AD_UNIT_ID_50");
    adwAdIds.put("other_app_opened_interstitial_oid", "YOUR_AD_UNIT_ID_16");
    adwAdIds.put("present_screen_oid", "YOUR_AD_UNIT_ID_17");
    adwAdIds.put("notification_ad_oid", "YOUR_AD_UNIT_ID_18");

    //适配Tyroo用户
    tyrooAdIds.put("cleaner_oid", "YOUR_AD_UNIT_ID_40");
    // Same key set as adwAdIds; it differs only in the values for applock2_oid and general_oid.
    tyrooAdIds.put("booster_oid", "YOUR_AD_UNIT_ID_41");
    tyrooAdIds.put("cooler_oid", "YOUR_AD_UNIT_ID_42");
    tyrooAdIds.put("applock_oid", "YOUR_AD_UNIT_ID_43");
    tyrooAdIds.put("applock2_oid", "YOUR_AD_UNIT_ID_51");
    tyrooAdIds.put("general_oid", "YOUR_AD_UNIT_ID_52");
    tyrooAdIds.put("auto_boost_id", "YOUR_AD_UNIT_ID_26");
    tyrooAdIds.put("auto_boost_interstitial_id", "YOUR_AD_UNIT_ID_07");
    tyrooAdIds.put("uninstall_clean_oid", "YOUR_AD_UNIT_ID_45");
    tyrooAdIds.put("smart_locker_oid", "YOUR_AD_UNIT_ID_09");
    tyrooAdIds.put("smart_lock_banner_oid", "YOUR_AD_UNIT_ID_10");
    tyrooAdIds.put("native_interstitial_open_self_oid", "YOUR_AD_UNIT_ID_46");
    tyrooAdIds.put("opt_cleaner_native_interstitial_oid", "YOUR_AD_UNIT_ID_47");
    tyrooAdIds.put("opt_cooler_native_interstitial_oid", "YOUR_AD_UNIT_ID_48");
    tyrooAdIds.put("opt_boost_native_interstitial_oid", "YOUR_AD_UNIT_ID_49");
    tyrooAdIds.put("opt_battery_native_interstital_oid", "YOUR_AD_UNIT_ID_50");
    tyrooAdIds.put("other_app_opened_interstitial_oid", "YOUR_AD_UNIT_ID_16");
    tyrooAdIds.put("present_screen_oid", "YOUR_AD_UNIT_ID_17");
    tyrooAdIds.put("notification_ad_oid", "YOUR_AD_UNIT_ID_18");
  }

  /**
   * Eagerly created singleton. Both caches are instance fields, so every caller shares one
   * loadedAds map and one preloadedAds map.
   */
  private static final AdCache INSTANCE = new AdCache();

  public static AdCache getInstance() {
    return INSTANCE;
  }

  /**
   * Ads from finished loads, keyed by oid, each wrapped with its load time. takeLoadedAd removes
   * an entry when it is claimed. Stale entries stay in the map until a new load for the same key
   * replaces them.
   */
  private Map<String, CachedAd> loadedAds = new HashMap<>();
  /**
   * Holds at most the single general_oid ad produced by preloadGeneralAd and consumed by
   * takePreloadedGeneralAd.
   */
  private Map<String, CachedAd> preloadedAds = new HashMap<>();

  private AdCache() {
  }

  /**
   * Public entry for native ads. The result arrives only through the listener callbacks; nothing
   * is returned directly.
   */
  public void requestAd(final String adId, final NativeAdListener listener) {

    // An empty or null id returns without calling the listener, so the caller gets no callback at
    // all.
    if (TextUtils.isEmpty(adId)) {
      return;
    }

    // Ad mode 0 uses AdLoader and any positive mode uses the insurance SDK. A negative mode
    // matches neither branch, so nothing is loaded.
    if (AppConfig.getAdMode() == 0) {
      showOrLoadAd(adId, listener);
    } else if (AppConfig.getAdMode() > 0) {
      requestInsuranceAd(adId, listener);
    }

  }

  /**
   * Either serves an applock_oid request from the preloaded general ad without waiting, or starts
   * a fresh AdLoader native load. The listener must be non-null on the preloaded path, because it
   * is called there without a check.
   */
  private void showOrLoadAd(final String adId, final NativeAdListener listener){
    // Only applock_oid takes this shortcut, and only while a general ad is cached and under an
    // hour old. Otherwise the request falls through to a normal load.
    if (isAppLockAd(adId) && hasPreloadedGeneralAd()) {
      // The ad is reported as provider 1 whatever network actually supplied it.
      // takePreloadedGeneralAd empties the slot, so the later hasPreloadedGeneralAd check fails
      // and the preload call below starts a replacement.
      listener.onAdLoaded(adId, 1, takePreloadedGeneralAd());
      // Stored so that clicks on the handed-out general ad, which arrive through
      // preloadGeneralAd's listener, are forwarded to this caller. A later applock request
      // overwrites it.
      this.listener = listener;
      preloadGeneralAd(KoalaApplication.getInstance());
      EventLogger.logEvent("CATEGORY_AD:" + adId, "show", null);
    } else {
      // Wall-clock start used to report request_time. For example, a start at 1,000 ms and a load
      // at 1,850 ms logs "850".
      long startTime = System.currentTimeMillis();
      // Both ids are resolved up front and passed together in the params. The remote id may be
      // null when remote config lacks the key.
      String remoteId = getRemoteAdId(adId);
      String defaultId = getDefaultAdId(adId);
      // Captured once, so every callback for this request reports the same session even if the
      // session changes later.
      final String sessionId = AppUtils.getSessionId(KoalaApplication.getInstance());
      EventLogger.logEvent("CATEGORY_AD:" + adId, getEventName(0), null);
      AdLoader.loadNativeAd(
              new AdParamsBuilder().setOid(adId).setSize("1200x628").setDefaultId(defaultId).setRemoteId(remoteId).build(),
              new NativeAdListener() {
                @Override public void onAdLoaded(String id, int provider, Object adObject) {
                  // The entry is keyed by the id the loader reports back, not by adId, and
                  // replaces any earlier entry for that id.
                  loadedAds.put(id, new CachedAd(adObject, SystemClock.elapsedRealtime()));
                  if (listener != null) {
                    listener.onAdLoaded(id, provider, adObject);
                  }
                  String channel = "koala";

                  // Provider 1 and provider 2 each get their own loaded event and channel label.
                  // Any other provider keeps the "koala" label and logs no provider-specific
                  // event.
                  if (provider == 1) {
                    EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(4), null);
                    channel = "admob";
                  } else if (provider == 2) {

                    EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(1), null);
                    channel = "facebook";
                  }
                  long endTime = System.currentTimeMillis();
                  EventLogger.logEvent("AD_LOADED_TIME:" + id, String.valueOf(endTime - startTime), null);

                  Map<String, String> params = new HashMap<>();
                  params.put("session_id", sessionId);
                  params.put("request_time", String.valueOf(endTime - startTime));
                  params.put("request_result", "1");
                  params.put("ad_chennel", channel);
                  ProductTracker.track(KoalaApplication.getInstance(), "product_adrequest", id, params);
                  // Each finished native load, successful or not, tops up the general ad cache.
                  // The call returns at once if a fresh general ad is already held.
                  preloadGeneralAd(KoalaApplication.getInstance());
                }

                // Impressions are not forwarded to the caller's listener here; they are only
                // logged and tracked.
                @Override public void onAdImpression(String id, int provider) {
                  String channel = "koala";

                  // The impression and click handlers use the same provider-to-event mapping as
                  // load: provider 1 maps to event types 5 and 6, provider 2 to types 2 and 3.
                  if (provider == 1) {
                    EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(5), null);
                    channel = "admob";
                  } else if (provider == 2) {
                    EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(2), null);
                    channel = "facebook";
                  }

                  Map<String, String> params = new HashMap<>();
                  params.put("ad_chennel", channel);
                  params.put("session_id", sessionId);
                  ProductTracker.track(KoalaApplication.getInstance(), "product_adshow", id, params);
                }

                @Override
                public void onAdClick(String id, int provider) {
                  if (listener != null) {
                    listener.onAdClick(id, provider);
                  }
                  String channel = "koala";

                  if (provider == 1) {
                    channel = "admob";
                    EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(6),null);
                  } else if (provider == 2) {
                    channel = "facebook";
                    EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(3),null);
                  }

                  Map<String, String> params = new HashMap<>();
                  params.put("ad_chennel", channel);
                  params.put("session_id", sessionId);
                  ProductTracker.track(KoalaApplication.getInstance(), "product_adclick", id, params);
                  Log.d("load native ad", "oid:" + id);
                }

                // Failures are tracked with request_result "-1" and no timing or channel. The
                // general ad refill still runs so that applock requests can be served next time.
                @Override public void onError(String id, int provider, String errorMessage) {
                  if (listener != null) {
                    listener.onError(id, provider, errorMessage);
                  }

                  Map<String, String> params = new HashMap<>();
                  params.put("session_id", sessionId);
                  params.put("request_result", "-1");
                  ProductTracker.track(KoalaApplication.getInstance(), "product_adrequest", id, params);
                  preloadGeneralAd(KoalaApplication.getInstance());
                }
              });
    }
  }

  /**
   * Loads a native ad from the insurance SDK under a fixed placement id; adId is used only for
   * caching and for the ids passed to the caller.
   */
  private void requestInsuranceAd(final String adId, final NativeAdListener listener){
    InsuranceAdManager.loadNativeAd(new InsuranceAdRequestBuilder()
                    .setPlacementId("YOUR_PLACEMENT_ID_1")
                    .build(),
            new NativeAdListener() {
              @Override
              public void onAdLoaded(String id, int provider, Object adObject) {
                // Cached under the caller's adId, and the listener receives adId, but analytics
                // below use the id the SDK reported.
                loadedAds.put(adId, new CachedAd(adObject, SystemClock.elapsedRealtime()));
                if (listener != null) {
                  listener.onAdLoaded(adId, provider, adObject);
                }
                // A provider that matches neither known value leaves channel null, and the null is
                // passed into the event params as is.
                String channel = null;
                if (provider == InsuranceAdProvider.BATMOBI.intValue()) {
                  channel = "batmobi";
                } else if (provider == InsuranceAdProvider.APPLOVIN.intValue()) {
                  channel = "applovin";
                }
                reportAdEvent(id, "product_adrequest", channel);
              }

              @Override
              public void onAdClick(String id, int provider) {
                if (listener != null) {
                  listener.onAdClick(adId, provider);
                }
                String channel = null;
                if (provider == InsuranceAdProvider.BATMOBI.intValue()) {
                  channel = "batmobi";
                } else if (provider == InsuranceAdProvider.APPLOVIN.intValue()) {
                  channel = "applovin";
                }
                reportAdEvent(id, "product_adclick", channel);
              }

              @Override
              public void onAdImpression(String id, int provider) {
                if (listener != null) {
                  listener.onAdImpression(adId, provider);
                }
                String channel = null;
                if (provider == InsuranceAdProvider.BATMOBI.intValue()) {
                  channel = "batmobi";
                } else if (provider == InsuranceAdProvider.APPLOVIN.intValue()) {
                  channel = "applovin";
                }
                reportAdEvent(id, "product_adshow", channel);
              }

              // Errors on this path are forwarded only; no analytics event is sent.
              @Override
              public void onError(String id, int provider, String errorMessage) {
                if (listener != null) {
                  listener.onError(adId, provider, errorMessage);
                }
              }
            });
  }

  /**
   * Starts an AdLoader interstitial load for adId. The caller later claims the result with
   * takeLoadedAd(adId), since loaded ads are cached under adId.
   */
  public void preloadAd(Context context, String adId, final InterstitialAdListener listener) {
    // hasAdId only checks that the id is not empty; the context is not consulted.
    if (!hasAdId(context, adId)) {
      return;
    }
    onAdRequested(adId);

    String remoteId = getRemoteAdId(adId);
    String defaultId = getDefaultAdId(adId);
    EventLogger.logEvent("CATEGORY_AD:" + adId, getEventName(0), null);

    final long startTime = System.currentTimeMillis();

    final String sessionId = AppUtils.getSessionId(KoalaApplication.getInstance());

    AdLoader.loadInterstitialAd(new AdParamsBuilder().setOid(adId).setDefaultId(defaultId).setRemoteId(remoteId).build(),
            new InterstitialAdListener() {
              @Override public void onAdLoaded(String id, int providerType, Object obj) {
                // Cached under adId rather than the loader's id, which lets takeLoadedAd(adId)
                // find it even if the loader reports a different id.
                loadedAds.put(adId, new CachedAd(obj, SystemClock.elapsedRealtime()));

                if (listener != null) {
                  listener.onAdLoaded(id, providerType, obj);
                }
                String channel = "koala";

                // The check order is reversed from showOrLoadAd, but the mapping is the same:
                // provider 2 logs event type 1 and provider 1 logs type 4.
                if (providerType == 2) {
                  channel = "facebook";
                  EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(1), null);
                } else if (providerType == 1) {
                  channel = "admob";
                  EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(4), null);
                }
                long endTime = System.currentTimeMillis();
                // Load time and the request tracking below are keyed by adId, while the provider
                // events above use the loader's id.
                EventLogger.logEvent("AD_LOADED_TIME:" + adId, String.valueOf(endTime - startTime), null);

                Map<String, String> params = new HashMap<>();
                params.put("session_id", sessionId);
                params.put("request_time", String.valueOf(endTime - startTime));
                params.put("request_result", "1");
                params.put("ad_chennel", channel);
                ProductTracker.track(KoalaApplication.getInstance(), "product_adrequest", adId, params);
              }

              // An open counts as the impression event for analytics: type 2 for provider 2 and
              // type 5 for provider 1.
              @Override public void onAdOpened(String id, int providerType, Object obj) {
                if (listener != null) {
                  listener.onAdOpened(id, providerType, obj);
                }

                if (providerType == 2) {
                  EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(2), null);
                } else if (providerType == 1) {
                  EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(5), null);
                }
              }

              @Override public void onAdClosed(String id, int providerType, Object obj) {
                if (listener != null) {
                  listener.onAdClosed(id, providerType, obj);
                }
              }

              @Override public void onError(String id, int providerType, String errorMessage) {
                if (listener != null) {
                  listener.onError(id, providerType, errorMessage);
                }

                Map<String, String> params = new HashMap<>();
                params.put("session_id", sessionId);
                params.put("request_result", "-1");

                // Failures record request_result "-1" without a channel or timing.
                ProductTracker.track(KoalaApplication.getInstance(), "product_adrequest", adId, params);
              }

              // Clicks are logged as events only and are not passed to the caller's listener.
              @Override public void onAdClick(String id, int providerType) {
                if (providerType == 2) {
                  EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(3), null);
                } else if (providerType == 1) {
                  EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(6), null);
                }

              }

              // Impressions are tracked with the channel label but are not forwarded to the
              // listener.
              @Override public void onAdImpression(String id, int providerType) {
                String channel = "koala";

                if (providerType == 2) {
                  channel = "facebook";
                } else if (providerType == 1) {
                  channel = "admob";
                }
                Map<String, String> params = new HashMap<>();
                params.put("ad_chennel", channel);
                params.put("session_id", sessionId);
                ProductTracker.track(KoalaApplication.getInstance(), "product_adshow", id, params);
              }
            });
  }

  /**
   * Chooses a loader for adId. In mode 0, an adId listed in the remote interstitial id JSON gets a
   * Google Mobile Ads interstitial, and any other adId goes through AdLoader's native path.
   * Positive modes use the insurance SDK, and negative modes do nothing.
   */
  public void loadAd(final Context context, final String adId, final InterstitialAdListener listener) {
    if (AppConfig.getAdMode() == 0) {
      if (AppConfig.getInterstitialAdIds() != null && AppConfig.getInterstitialAdIds().has(adId)) {
        loadAdmobInterstitial(context, adId, listener);
      } else {
        loadAdmobNative(context, adId, listener);
      }
    } else if (AppConfig.getAdMode() > 0) {
      loadInsuranceAd(context, adId, listener);
    }

  }

  private void loadAdmobInterstitial(final Context context, final String adId,
                                     final InterstitialAdListener listener) {
    if (context == null || TextUtils.isEmpty(adId)) {
      return;
    }

    // The unit id comes from the same remote JSON that loadAd checked. Calling this method
    // directly with an unlisted key gives whatever optString returns for a missing key.
    String unitId = AppConfig.getInterstitialAdIds().optString(adId);

    // A new InterstitialAd is created for each call. The instance itself is the cached object, so
    // a caller that takes it from loadedAds can show it later.
    final InterstitialAd interstitial = new InterstitialAd(context);
    interstitial.setAdUnitId(unitId);

    // Create ad request.
    AdRequest adRequest = new AdRequest.Builder().build();

    // Every callback reports provider 1 and the caller's adId, because this path always uses a
    // single network.
    interstitial.setAdListener(new AdListener() {
      @Override public void onAdLoaded() {
        // Caching happens before the listener is notified, so a listener that calls
        // takeLoadedAd(adId) inside onAdLoaded finds the ad.
        loadedAds.put(adId, new CachedAd(interstitial, SystemClock.elapsedRealtime()));
        if (listener != null) {
          listener.onAdLoaded(adId, 1, interstitial);
        }
        reportAdEvent(adId, "product_adrequest", "admob");
      }

      // The SDK's integer error code is turned into a string for the listener's message argument.
      // Failures are not reported to analytics here.
      @Override public void onAdFailedToLoad(int errorCode) {
        if (listener != null) {
          listener.onError(adId, 1, String.valueOf(errorCode));
        }
      }

      @Override public void onAdOpened() {
        if (listener != null) {
          listener.onAdOpened(adId, 1, interstitial);
        }
      }

      @Override public void onAdClosed() {
        if (listener != null) {
          listener.onAdClosed(adId, 1, interstitial);
        }
      }

      @Override public void onAdLeftApplication() {

      }

      @Override public void onAdClicked() {
        if (listener != null) {
          listener.onAdClick(adId, 1);
        }
        reportAdEvent(adId, "product_adclick", "admob");
      }

      @Override public void onAdImpression() {
        if (listener != null) {
          listener.onAdImpression(adId, 1);
        }

        reportAdEvent(adId, "product_adshow", "admob");
      }
    });
    // Nothing is fetched until this call; the listener must be attached first so that no callback
    // is missed.
    interstitial.loadAd(adRequest);
  }

  /**
   * Loads through AdLoader's loadAdmobAd with only a default id, since no remote id is set on this
   * path. The context argument is not used.
   */
  private void loadAdmobNative(Context ctx, final String adId, final InterstitialAdListener listener) {
    final long startTime = System.currentTimeMillis();

    String defaultId = getDefaultAdId(adId);

    final String sessionId = AppUtils.getSessionId(KoalaApplication.getInstance());

    AdLoader.loadAdmobAd(new AdParamsBuilder().setOid(adId).setDefaultId(defaultId).build(), new InterstitialAdListener() {

      @Override public void onAdLoaded(String id, int providerType, Object obj) {
        // Keyed by the loader's id, while the events and tracking below use adId.
        loadedAds.put(id, new CachedAd(obj, SystemClock.elapsedRealtime()));
        if (listener != null) {
          listener.onAdLoaded(id, providerType, obj);
        }
        EventLogger.logEvent("CATEGORY_AD:" + adId, getEventName(4), null);

        long endTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("session_id", sessionId);
        params.put("request_time", String.valueOf(endTime - startTime));
        params.put("request_result", "1");
        params.put("ad_chennel", "admob");
        ProductTracker.track(KoalaApplication.getInstance(), "product_adrequest", adId, params);
        // As in showOrLoadAd, both success and error refill the general ad cache afterwards.
        preloadGeneralAd(KoalaApplication.getInstance());
      }

      @Override public void onAdOpened(String id, int providerType, Object obj) {
        if (listener != null) {
          listener.onAdOpened(id, providerType, obj);
        }
      }

      @Override public void onAdClosed(String id, int providerType, Object obj) {
        if (listener != null) {
          listener.onAdClosed(id, providerType, obj);
        }
      }

      @Override public void onAdImpression(String id, int providerType) {
        if (listener != null) {
          listener.onAdImpression(id, providerType);
        }
        EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(5), null);

        Map<String, String> params = new HashMap<>();
        params.put("ad_chennel", "admob");
        params.put("session_id", sessionId);

        ProductTracker.track(KoalaApplication.getInstance(), "product_adshow", id, params);
      }

      @Override public void onAdClick(String id, int providerType) {
        if (listener != null) {
          listener.onAdClick(id, providerType);
        }
        EventLogger.logEvent("CATEGORY_AD:" + id, getEventName(6), null);

        Map<String, String> params = new HashMap<>();
        params.put("ad_chennel", "admob");
        params.put("session_id", sessionId);
        ProductTracker.track(KoalaApplication.getInstance(), "product_adclick", id, params);
        // Tells AdLoader about the click after the local tracking; only this path makes that call.
        AdLoader.onAdClicked(id);
      }

      @Override public void onError(String id, int providerType, String errorMessage) {
        if (listener != null) {
          listener.onError(id, providerType, errorMessage);
        }
        preloadGeneralAd(KoalaApplication.getInstance());
      }
    });
  }

  /**
   * Insurance SDK counterpart of loadAdmobNative under a second fixed placement id. The listener
   * gets the SDK's id on load, but adId on every other callback.
   */
  private void loadInsuranceAd(Context context, final String adId, final InterstitialAdListener listener){
    InsuranceAdManager.loadInterstitialAd(new InsuranceAdRequestBuilder()
                    .setPlacementId("YOUR_PLACEMENT_ID_2")
                    .build(),
            new InterstitialAdListener() {
              @Override
              public void onAdLoaded(String id, int providerType, Object obj) {
                // Cached under adId so that takeLoadedAd(adId) finds it whatever id the SDK
                // reports.
                loadedAds.put(adId, new CachedAd(obj, SystemClock.elapsedRealtime()));
                if (listener != null) {
                  listener.onAdLoaded(id, providerType, obj);
                }
                String channel = null;
                // Provider values other than the two known ones give a null channel in the
                // analytics params.
                if (providerType == InsuranceAdProvider.BATMOBI.intValue()) {
                  channel = "batmobi";
                } else if (providerType == InsuranceAdProvider.APPLOVIN.intValue()) {
                  channel = "applovin";
                }
                reportAdEvent(id, "product_adrequest", channel);
              }

              @Override
              public void onAdOpened(String id, int providerType, Object obj) {
                if (listener != null) {
                  listener.onAdOpened(adId, providerType, obj);
                }
              }

              @Override
              public void onAdClosed(String id, int providerType, Object obj) {
                if (listener != null) {
                  listener.onAdClosed(adId, providerType, obj);
                }
              }

              @Override
              public void onAdImpression(String id, int providerType) {
                if (listener != null) {
                  listener.onAdImpression(adId, providerType);
                }
                String channel = null;
                if (providerType == InsuranceAdProvider.BATMOBI.intValue()) {
                  channel = "batmobi";
                } else if (providerType == InsuranceAdProvider.APPLOVIN.intValue()) {
                  channel = "applovin";
                }
                reportAdEvent(id, "product_adshow", channel);
              }

              @Override
              public void onAdClick(String id, int providerType) {
                if (listener != null) {
                  listener.onAdClick(adId, providerType);
                }
                String channel = null;
                if (providerType == InsuranceAdProvider.BATMOBI.intValue()) {
                  channel = "batmobi";
                } else if (providerType == InsuranceAdProvider.APPLOVIN.intValue()) {
                  channel = "applovin";
                }
                reportAdEvent(id, "product_adclick", channel);
              }

              // Errors are forwarded with adId and are not tracked.
              @Override
              public void onError(String id, int providerType, String errorMessage) {
                if (listener != null) {
                  listener.onError(adId, providerType, errorMessage);
                }
              }
            });
  }

  /**
   * Sends one analytics event with the common device parameters plus the channel, which may be
   * null on the insurance paths.
   */
  private static void reportAdEvent(String id, String event, String channel) {
    HashMap<String, String> params = buildCommonParams();
    params.put("ad_chennel", channel);
    AnalyticsAgent.trackEvent(new AnalyticsEventBuilder()
            .setOid(id)
            .setEventName(event)
            .setParams(params)
            .build());
  }

  /**
   * Builds a new map on each call, so callers can add keys without affecting other events.
   */
  private static HashMap<String, String> buildCommonParams(){
    KoalaApplication ctx = KoalaApplication.getInstance();
    HashMap<String, String> params = new HashMap<>();
    params.put("app_version", DeviceUtils.getAppVersion(ctx));
    params.put("MNC", DeviceUtils.getMnc(ctx));
    params.put("MCC", DeviceUtils.getMcc(ctx));
    params.put("channel", DeviceUtils.getChannel(ctx));
    return params;
  }

  /**
   * Reads the remote id from AppConfig's remote JSON. A missing key, a missing JSON object or a
   * value that getString cannot read as a string falls back to placeholderIds, which yields null
   * for any key outside its six entries.
   */
  public String getRemoteAdId(String adId) {
    String remoteId;
    JSONObject json = AppConfig.getRemoteAdIds();
    if (json != null && json.has(adId)) {
      try {
        remoteId = json.getString(adId);
      } catch (Exception e) {
        remoteId = placeholderIds.get(adId);
      }
    } else {
      remoteId = placeholderIds.get(adId);
    }

    return remoteId;
  }

  /**
   * Picks a default unit id. A readable entry in the remote default-id JSON wins. Otherwise the
   * choice depends on time since launch and the install channel. Example: with launch at 0 and now
   * at 90,000,000 ms, the gap exceeds 86,400,000 ms (one day), so the channel tables apply. At
   * 50,000,000 ms freshAdIds is used whatever the channel.
   */
  public String getDefaultAdId(String adId) {
    String defaultId;
    JSONObject defaultAdIdsJson = AppConfig.getDefaultAdIds();
    // Read before the branch but used only on the no-remote-entry path.
    String channelId = AppUtils.getChannel();

    if (defaultAdIdsJson == null || !defaultAdIdsJson.has(adId)) {
      long currentTime = System.currentTimeMillis();
      long launchTime = KoalaApplication.getInstance().getLaunchTime();
      // after the first day, the ids depend on the install channel
      if (currentTime - launchTime > 24 * 60 * 60 * 1000) {
        // Two channel ids share adwAdIds. Comparisons are exact and case-sensitive, and any other
        // channel, including null, uses defaultAdIds.
        if ("FB".equals(channelId) || "adw".equals(channelId)) {
          defaultId = adwAdIds.get(adId);
        } else if ("Tyroo".equals(channelId)) {
          defaultId = tyrooAdIds.get(adId);
        }
        else {
          defaultId = defaultAdIds.get(adId);
        }
      } else {
        defaultId = freshAdIds.get(adId);
      }
    } else {
      try {
        // If the entry exists but getString throws, the fallback is defaultAdIds whatever the
        // channel or age.
        defaultId = defaultAdIdsJson.getString(adId);
      } catch (Exception e) {
        defaultId = defaultAdIds.get(adId);
      }
    }

    return defaultId;
  }

  private void onAdRequested(String adId) {

  }

  /**
   * 预加载一个通用类型(general_oid)的广告,缓存起来,供applock广告使用
   */
  public synchronized void preloadGeneralAd(Context context) {
    // 已经预加载了未过期的广告
    if (hasPreloadedGeneralAd()) {
      // Keeps at most one general ad loaded; the slot is refilled only after
      // takePreloadedGeneralAd empties it or the cached ad ages past an hour.
      return;
    }

    String remoteId = getRemoteAdId("general_oid");
    String defaultId = getDefaultAdId("general_oid");

    AdLoader.loadNativeAd(new AdParamsBuilder().setOid("general_oid").setDefaultId(defaultId).setRemoteId(remoteId).build(),
            new NativeAdListener() {
              @Override public void onAdLoaded(String id, int providerType, Object obj) {
                // Always stored under the fixed general_oid key, whatever id the loader reports
                // back.
                preloadedAds.put("general_oid", new CachedAd(obj, SystemClock.elapsedRealtime()));

                Map<String, String> params = new HashMap<>();
                params.put("request_result", "1");
                // Tracking on this path always labels the channel "admob" and includes no session
                // id or timing.
                params.put("ad_chennel", "admob");
                ProductTracker.track(KoalaApplication.getInstance(), "product_adrequest", "general_oid", params);
              }

              @Override public void onAdImpression(String id, int providerType) {

                Map<String, String> params = new HashMap<>();
                params.put("ad_chennel", "admob");
                ProductTracker.track(KoalaApplication.getInstance(), "product_adshow", id, params);
              }

              @Override public void onAdClick(String id, int providerType) {

                Map<String, String> params = new HashMap<>();
                params.put("ad_chennel", "admob");
                ProductTracker.track(KoalaApplication.getInstance(), "product_adclick", id, params);

                // Reads the shared field at click time, so the click reaches whichever caller last
                // took a general ad through showOrLoadAd, or nobody if none has.
                if (listener != null) {
                  listener.onAdClick("general_oid", 1);
                }
              }

              // Failures are only logged to logcat; the slot stays empty until the next call tries
              // again.
              @Override public void onError(String id, int providerType, String errorMessage) {
                Log.d("load cache ad ", "error");
              }
            });
  }

  /**
   * Listener of the most recent applock_oid request served from the preloaded slot. It is set in
   * showOrLoadAd and read by preloadGeneralAd's click handler.
   */
  private NativeAdListener listener;
  /**
   * True only when the general slot holds a non-null ad loaded less than an hour ago.
   */
  private boolean hasPreloadedGeneralAd() {
    CachedAd preloadedGeneralAd = preloadedAds.get("general_oid");
    return preloadedGeneralAd != null && preloadedGeneralAd.isFresh();
  }

  private boolean isAppLockAd(String oid) {
    return "applock_oid".equals(oid);
  }

  /**
   * Claims the general ad once. After removal the slot is empty, so a second call returns null
   * until a new preload completes.
   */
  private Object takePreloadedGeneralAd() {
    if (!hasPreloadedGeneralAd()) {
      return null;
    } else {
      CachedAd preloadedGeneralAd = preloadedAds.get("general_oid");
      preloadedAds.remove("general_oid");
      return preloadedGeneralAd.ad;
    }
  }

  /**
   * Returns true for any non-empty id; the context is ignored.
   */
  public boolean hasAdId(Context context, String adId) {
    return !TextUtils.isEmpty(adId);
  }

  /**
   * Reports whether adId has a fresh entry without claiming it. A stale entry gives false but
   * stays in the map.
   */
  public boolean hasLoadedAd(String adId) {
    CachedAd ad = loadedAds.get(adId);
    return ad != null && ad.isFresh();
  }

  /**
   * One-shot claim: a fresh entry is removed and its ad returned, so a second call for the same id
   * returns null. Stale or missing entries also return null.
   */
  public Object takeLoadedAd(String adId) {
    if (!hasLoadedAd(adId)) {
      return null;
    } else {
      CachedAd ad = loadedAds.get(adId);
      loadedAds.remove(adId);
      return ad.ad;
    }
  }

  /**
   * Pairs a loaded ad object with the elapsedRealtime reading taken when its callback fired, so
   * age is measured on the monotonic clock and wall-clock changes do not affect it.
   */
  private static class CachedAd {

    private Object ad;
    private long loadTime;

    CachedAd(Object ad, long loadTime) {
      this.ad = ad;
      this.loadTime = loadTime;
    }

    /**
     * Strict one-hour window. Loaded at 10,000,000 ms, it is still fresh at 13,599,999 ms and
     * stale from 13,600,000 ms. A null ad is never fresh.
     */
    boolean isFresh() {
      return ad != null && (SystemClock.elapsedRealtime() - loadTime < 3600 * 1000);
    }
  }

  //generate event_id according to its type
  public String getEventName(int type) {
    // Maps event type codes to names. Types 1 to 3 are the provider 2 load, impression and click
    // events, types 4 to 6 the provider 1 ones, and type 0 is the request. Each name ends with the
    // app's event suffix, for example 4 gives "ADMOB_AD_LOADED_" plus that suffix. Any other code
    // returns null.
    String eventId = null;
    switch (type) {
      case 0:
        eventId = "AD_REQUEST_" + AppUtils.getEventSuffix(KoalaApplication.getInstance());
        break;
      case 1:
        eventId = "FB_AD_LOADED_" + AppUtils.getEventSuffix(KoalaApplication.getInstance());
        break;
      case 2:
        eventId = "FB_AD_IMPRESSION_" + AppUtils.getEventSuffix(KoalaApplication.getInstance());
        break;
      case 3:
        eventId = "FB_AD_CLICK_" + AppUtils.getEventSuffix(KoalaApplication.getInstance());
        break;
      case 4:
        eventId = "ADMOB_AD_LOADED_" + AppUtils.getEventSuffix(KoalaApplication.getInstance());
        break;
      case 5:
        eventId = "ADMOB_AD_IMPRESSION_" + AppUtils.getEventSuffix(KoalaApplication.getInstance());
        break;
      case 6:
        eventId = "ADMOB_AD_CLICK_" + AppUtils.getEventSuffix(KoalaApplication.getInstance());
        break;
    }
    return eventId;
  }
}
