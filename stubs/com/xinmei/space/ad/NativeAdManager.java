// Stand-in for the maker's native ad manager: loads by oid from standin.AdInventory.
package com.xinmei.space.ad;

import android.util.Log;

import com.xinmei.space.ad.callback.AdCallbacks.NativeAdCallback;

import standin.AdInventory;

public final class NativeAdManager {
  private NativeAdManager() {
  }

  public static void loadAd(final AdRequestConfig config, final NativeAdCallback callback) {
    Log.d("NativeAdManager", "load " + config.oid + " unit " + config.adUnitId + " test " + config.testDevice);
    final String oid = config.oid;
    AdInventory.request(oid, new AdInventory.Request() {
      @Override public void loaded(int provider, Object ad) {
        AdInventory.serve(ad, () -> callback.onAdShown(oid, provider),
            () -> callback.onAdClicked(oid, provider), null);
        callback.onAdLoaded(oid, provider, ad);
      }

      @Override public void noFill() {
        callback.onAdFailed(oid, 0, "no fill");
      }
    });
  }
}
