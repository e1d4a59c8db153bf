/*
 * Loads a single ad for the smart locker screen and hands it to an AdEventListener. loadAd first
 * reuses a cached native ad that is still valid. Otherwise it asks the configured source: source 0
 * requests an AdMob native ad and a banner in parallel, and any other source requests an insurance
 * native ad. The bannerLoaded and nativeLoaded flags let only the first ad that arrives reach the
 * listener. A native ad that cannot be shown goes into a static cache for a later loader, while a
 * late banner is dropped. Requests, shows and clicks are logged to analytics with device
 * parameters, and release destroys the banner.
 */
package com.xyz.smartlocker.ads;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.koala.analytics.module.AnalyticsAgent;
import com.koala.analytics.module.AnalyticsEvent;
import com.xinmei.base.utils.DeviceUtils;
import com.xinmei.insurance.module.InsuranceAdManager;
import com.xinmei.insurance.module.config.AdChannel;
import com.xinmei.insurance.module.config.InsuranceRequestBuilder;
import com.xinmei.space.ad.AdRequestConfig;
import com.xinmei.space.ad.NativeAdManager;
import com.xinmei.space.ad.callback.AdCallbacks;
import com.xyz.smartlocker.config.AdConfig;
import com.xyz.smartlocker.config.AdConfigManager;
import com.xyz.smartlocker.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdLoader {

  /**
   * Held weakly so the loader does not keep the context alive. Once it is cleared, no banner is
   * requested and native ads go to the cache.
   */
  private WeakReference<Context> contextRef;

  /**
   * Static, so it is shared by every AdLoader. An ad fetched by one instance can be shown by the
   * next one's loadAd.
   */
  private static CachedNativeAd cachedNativeAd;

  private AdEventListener listener;

  /**
   * Banner 广告是否加载成功了
   */
  private boolean bannerLoaded;

  /**
   * Native 广告是否加载成功了
   */
  private boolean nativeLoaded;

  /**
   * The banner requested last, shown or dropped; release destroys it.
   */
  private AdView bannerAdView;

  /**
   * Set this before loadAd. Without a listener, native ads are only cached and a loaded banner is
   * ignored.
   */
  public void setAdListener(AdEventListener listener) {
    this.listener = listener;
  }

  public AdLoader(Context context) {
    contextRef = new WeakReference<>(context);
  }

  public void loadAd() {
    LogUtils.log("loadAd");
    if (cachedNativeAd != null && cachedNativeAd.isValid()) {
      LogUtils.log("native cache got");
      // When the ad cannot be shown here, cacheOrShowNativeAd stores it again with the current
      // time.
      cacheOrShowNativeAd(cachedNativeAd.getAd());
    } else {
      loadAdBySource();
      AdConfig adConfig = AdConfigManager.getConfig();
      // Only source 0 also requests a banner, which races the native request; whichever loads
      // first is delivered.
      if (null != adConfig && adConfig.getAdSource() == 0) {
        loadBannerAd();
      }
    }
  }

  private void loadBannerAd() {
    final Context context = contextRef.get();
    AdConfig adConfig = AdConfigManager.getConfig();
    if (context == null || adConfig == null) {
      return;
    }

    // The AdView is built on the application context, not the context held by the weak reference.
    final AdView adView = new AdView(context.getApplicationContext());
    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
    adView.setAdUnitId(adConfig.getBannerAdUnitId());
    // It is kept even if it is never shown, so that release can destroy it.
    bannerAdView = adView;
    adView.setAdListener(new AdListener() {

      @Override public void onAdLoaded() {

        LogUtils.log("banner loaded mBannerAdLoaded = " + bannerLoaded + " mNativeAdLoaded = " + nativeLoaded
                + "mAdView = " + adView + " sSmartLockerNative = " + cachedNativeAd);

        // For example, if a native ad was already delivered, nativeLoaded is true and this banner
        // is neither shown nor cached.
        if (listener != null && !bannerLoaded && !nativeLoaded) {
          bannerLoaded = true;
          listener.onBannerAdReady(adView);

          // The two-argument trackEvent logs this with the channel "admob".
          trackEvent("smart_locker_banner_oid", "product_adrequest");
        }
      }

      @Override public void onAdLeftApplication() {
        if (listener != null) {
          listener.onLeftApplication();
        }
      }

      @Override public void onAdFailedToLoad(int errorCode) {

      }
    });

    AdRequest adRequest =
            new AdRequest.Builder().addTestDevice(adConfig.getTestDeviceId())
                    .build();
    adView.loadAd(adRequest);
  }

  private void loadAdBySource() {
    AdConfig adConfig = AdConfigManager.getConfig();
    // Without a config, no ad is requested and the listener never hears back.
    if (adConfig != null) {
      if (adConfig.getAdSource() == 0) {
        loadNativeAd(adConfig);
      } else {
        loadInsuranceAd(adConfig);
      }
    }
  }

  private void loadNativeAd(AdConfig adConfig) {

    NativeAdManager.loadAd(new AdRequestConfig.Builder().setOid("smart_locker_oid")
            .setAdUnitId(adConfig.getNativeAdUnitId())
            .setTestDevice(adConfig.getTestDeviceId()).build(), new AdCallbacks.NativeAdCallback() {
      @Override public void onAdLoaded(String oid, int adChannel, Object adObj) {

        LogUtils.log("native loaded mBannerAdLoaded = " + bannerLoaded
                + " mNativeAdLoaded = " + nativeLoaded
                + " sSmartLockerNative = " + cachedNativeAd
        );

        // The ad is shown or cached first, and the request is then logged under the oid passed
        // back by the SDK.
        cacheOrShowNativeAd(adObj);
        trackEvent(oid, "product_adrequest");
      }

      @Override public void onAdShown(String oid, int adChannel) {

        trackEvent(oid, "product_adshow");
      }

      @Override public void onAdClicked(String oid, int adChannel) {

        if (listener != null) {
          listener.onLeftApplication();
        }
        trackEvent(oid, "product_adclick");
      }

      @Override public void onAdFailed(String oid, int adChannel, String errorMsg) {

      }
    });
  }

  private void loadInsuranceAd(AdConfig adConfig) {

    InsuranceAdManager.loadAd(new InsuranceRequestBuilder()
        .setPlacementId(adConfig.getInsurancePlacementId()).setAppId(adConfig.getInsuranceAppId()).build(),
        new AdCallbacks.NativeAdCallback() {
      @Override public void onAdLoaded(String oid, int adChannel, Object adObj) {
        cacheOrShowNativeAd(adObj);
        // Channels other than these two are shown or cached but not logged.
        if (adChannel == AdChannel.AD_FROM_APPLOVIN) {
          trackEvent(oid, "product_adrequest", "applovin");
        } else if (adChannel == AdChannel.AD_FROM_BATMOBI) {
          trackEvent(oid, "product_adrequest", "batmobi");
        }
      }

      @Override public void onAdFailed(String oid, int adChannel, String errorMsg) {

      }

      @Override public void onAdClicked(String oid, int adChannel) {

        if (listener != null) {
          listener.onLeftApplication();
        }

        if (adChannel == AdChannel.AD_FROM_APPLOVIN) {
          trackEvent(oid, "product_adclick", "applovin");
        } else if (adChannel == AdChannel.AD_FROM_BATMOBI) {
          trackEvent(oid, "product_adclick", "batmobi");
        }
      }

      @Override public void onAdShown(String oid, int adChannel) {

        if (adChannel == AdChannel.AD_FROM_APPLOVIN) {
          trackEvent(oid, "product_adshow", "applovin");
        } else if (adChannel == AdChannel.AD_FROM_BATMOBI) {
          trackEvent(oid, "product_adshow", "batmobi");
        }
      }
    });

  }

  private void cacheOrShowNativeAd(Object adObj) {
    // All four conditions must hold to show the ad. For example, if a banner was already
    // delivered, bannerLoaded is true and this ad is cached instead.
    if (contextRef.get() != null && listener != null && !bannerLoaded && !nativeLoaded) {
      nativeLoaded = true;
      // The cache is cleared so that an ad handed to the listener is not reused by a later loadAd.
      cachedNativeAd = null;
      LogUtils.log("onNativeAdReady show");
      listener.onNativeAdReady(adObj);
    } else {
      // The timestamp is measured since boot, so changes to the wall clock do not affect the
      // cached ad's age.
      cachedNativeAd =
              new CachedNativeAd(adObj,
                      SystemClock.elapsedRealtime());
    }
  }


  private void trackEvent(String oid, String action, String adChannel) {
    HashMap<String, String> params = buildCommonParams();
    // Each event gets a fresh map from buildCommonParams, with the channel label added, such as
    // "applovin".
    params.put("ad_chennel", adChannel);

    AnalyticsAgent.logEvent(
            new AnalyticsEvent.Builder().setOid(oid).setAction(action).setExtras(params).build());
  }

  private void trackEvent(String oid, String action) {
    trackEvent(oid, action, "admob");
  }

  private HashMap<String, String> buildCommonParams() {

    Context context = contextRef.get();
    HashMap<String, String> params = new HashMap<String, String>();

    params.put("app_version", DeviceUtils.getAppVersion(context));
    params.put("MNC", DeviceUtils.getMnc(context));
    params.put("MCC", DeviceUtils.getMcc(context));
    params.put("channel", DeviceUtils.getChannel(context));

    return params;
  }

  /**
   * Only the banner is destroyed. The native ad flags and the static cache stay as they are.
   */
  public void release() {
    if (bannerAdView != null) {
      bannerAdView.destroy();
    }
  }
}
