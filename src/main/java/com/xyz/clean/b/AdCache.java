/*
 * Singleton in-memory store holding at most one loaded ad per ad type; the two load methods fill
 * it and takeAd drains it. Each load method builds an AdRequest and gives AdManager a wrapper
 * listener. The wrapper's onAdLoaded stores the ad with its elapsed-realtime load time before
 * forwarding to the caller's listener, and other events are forwarded as they come. hasValidAd
 * only peeks, while takeAd removes the entry. Both treat an entry older than 30 minutes, or one
 * holding a null ad, as absent.
 */
package com.xyz.clean.b;

import android.os.SystemClock;
import android.text.TextUtils;

import com.xinmei.space.ad.AdManager;
import com.xinmei.space.ad.AdRequest;
import com.xinmei.space.ad.listener.AdListeners.AdCallback;
import com.xinmei.space.ad.listener.AdListeners.AdListener;

import java.util.HashMap;
import java.util.Map;

public class AdCache {
    private final static AdCache instance = new AdCache();
    private Map<String, CachedAd> cache = new HashMap<>();

    private AdCache() {
    }

    public static AdCache getInstance() {
        return instance;
    }


    public void loadAd(String adType, String placeId, String mediationConfig, AdCallback listener){
        // A null or empty placeId makes loadAd do nothing: no request is sent and no callback
        // reaches listener.
        if (!TextUtils.isEmpty(placeId)){
            AdRequest params = new AdRequest.Builder()
                    .setAdType(adType)
                    .setPlaceId(placeId)
                    .setMediationConfig(mediationConfig)
                    .build();

            AdManager.requestAd(params, new AdCallback() {
                @Override
                public void onAdLoaded(String adType, int providerCode, Object nativeAdObject) {
                    // The key is the adType reported by the callback, which shadows the parameter.
                    // A newer load of the same type replaces the older entry.
                    cache.put(adType, new CachedAd(nativeAdObject, SystemClock.elapsedRealtime()));
                    if (listener != null) {
                        listener.onAdLoaded(adType, providerCode, nativeAdObject);
                    }
                }

                // Clicks are not forwarded to the caller's listener on this path.
                @Override
                public void onAdClick(String adType, int providerCode) {
                }

                @Override
                public void onAdImpression(String adType, int providerCode) {
                    if (listener != null) {
                        listener.onAdImpression(adType, providerCode);
                    }
                }

                @Override
                public void onError(String adType, int providerCode, String errorDescription) {
                    if (listener != null) {
                        listener.onError(adType, providerCode, errorDescription);
                    }
                }
            });

        }
    }

    /**
     * Unlike loadAd, placeId is not checked here, and the request is sent whatever it holds.
     */
    public void loadAdWithListener(String adType, String placeId, String mediationConfig, AdListener listener){
        AdRequest params = new AdRequest.Builder()
                .setAdType(adType)
                .setPlaceId(placeId)
                .setMediationConfig(mediationConfig)
                .build();
        AdManager.requestAdWithListener(params, new AdListener() {
            @Override
            public void onAdLoaded(String adType, int providerCode, Object nativeAdObject) {
                cache.put(adType, new CachedAd(nativeAdObject, SystemClock.elapsedRealtime()));
                if (listener != null){
                    listener.onAdLoaded(adType, providerCode, nativeAdObject);
                }
            }

            @Override
            public void onAdOpened(String adType, int providerCode, Object nativeAdObject) {
                if (listener != null){
                    listener.onAdOpened(adType, providerCode, nativeAdObject);
                }
            }

            @Override
            public void onAdClosed(String adType, int providerCode, Object nativeAdObject) {
                if (listener != null){
                    listener.onAdClosed(adType, providerCode, nativeAdObject);
                }
            }

            @Override
            public void onAdImpression(String adType, int providerCode) {
                if (listener != null){
                    listener.onAdImpression(adType, providerCode);
                }
            }

            @Override
            public void onAdClick(String adType, int providerCode) {
                if (listener != null){
                    listener.onAdClick(adType, providerCode);
                }
            }

            @Override
            public void onError(String adType, int providerCode, String errorDescription) {
                if (listener != null){
                    listener.onError(adType, providerCode, errorDescription);
                }
            }
        });


    }

    public boolean hasValidAd(String adType) {
        CachedAd cached = cache.get(adType);
        return cached != null && cached.isValid();
    }

    /**
     * Removes the entry even when it has expired, so a stale ad is discarded and null is returned.
     * An unknown type also returns null. A valid ad is handed out once.
     */
    public Object takeAd(String adType) {
        CachedAd cached = cache.get(adType);
        Object obj = null;
        if (cached != null) {
            cache.remove(adType);
            if (cached.isValid()) {
                obj = cached.ad;
            }
        }
        return obj;
    }

    private static class CachedAd {
        private Object ad;
        private long loadTime;

        CachedAd(Object ad, long loadTime) {
            this.ad = ad;
            this.loadTime = loadTime;
        }

        // 缓存30分钟内有效
        boolean isValid() {
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes. 30 * 60
            // * 1000 = 1,800,000 ms, so an ad loaded at 10,000 ms stays valid while now is below
            // 1,810,000.
            return ad != null && (SystemClock.elapsedRealtime() - loadTime < 30 * 60 * 1000);
        }
    }
}
