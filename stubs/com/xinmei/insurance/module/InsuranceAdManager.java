// Stand-in for the maker's insurance ad SDK: loads by placement id from standin.AdInventory.
package com.xinmei.insurance.module;

import android.util.Log;

import com.xinmei.insurance.module.ads.InsuranceAdRequest;
import com.xinmei.space.ad.Answers;
import com.xinmei.space.ad.callback.AdCallbacks.NativeAdCallback;
import com.xinmei.space.ad.listener.AdListeners.AdCallback;
import com.xinmei.space.ad.listener.AdListeners.InterstitialAdListener;
import com.xinmei.space.ad.listener.AdListeners.NativeAdListener;

/** The provider (channel) reported is the one the ad was put with. */
public final class InsuranceAdManager {
  private InsuranceAdManager() {
  }

  public static void loadNativeAd(InsuranceAdRequest request, NativeAdListener listener) {
    load(request, listener);
  }

  public static void loadInterstitialAd(InsuranceAdRequest request, InterstitialAdListener listener) {
    load(request, listener);
  }

  public static void loadAd(InsuranceAdRequest request, final NativeAdCallback callback) {
    load(request, new AdCallback() {
      @Override public void onAdLoaded(String id, int channel, Object ad) {
        callback.onAdLoaded(id, channel, ad);
      }

      @Override public void onAdImpression(String id, int channel) {
        callback.onAdShown(id, channel);
      }

      @Override public void onAdClick(String id, int channel) {
        callback.onAdClicked(id, channel);
      }

      @Override public void onError(String id, int channel, String error) {
        callback.onAdFailed(id, channel, error);
      }
    });
  }

  private static void load(InsuranceAdRequest request, final AdCallback callback) {
    Log.d("InsuranceAdManager", "load " + request);
    Answers.load(request.getPlacementId(), request.getPlacementId(), callback);
  }
}
