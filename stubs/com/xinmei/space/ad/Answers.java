// Stand-in helper for the maker's ad SDK: answers a request from standin.AdInventory through its listener.
package com.xinmei.space.ad;

import com.xinmei.space.ad.listener.AdListeners.AdCallback;
import com.xinmei.space.ad.listener.AdListeners.AdListener;

import standin.AdInventory;

public final class Answers {
  private Answers() {
  }

  /** Loads the ad queued for key; the callbacks carry id and the provider it was put with. */
  public static void load(String key, final String id, final AdCallback callback) {
    AdInventory.request(key, new AdInventory.Request() {
      @Override public void loaded(int provider, Object ad) {
        AdInventory.serve(ad, () -> callback.onAdImpression(id, provider),
            () -> callback.onAdClick(id, provider), callback instanceof AdListener
                ? () -> ((AdListener) callback).onAdOpened(id, provider, ad) : null);
        callback.onAdLoaded(id, provider, ad);
      }

      @Override public void noFill() {
        callback.onError(id, 0, "no fill");
      }
    });
  }
}
