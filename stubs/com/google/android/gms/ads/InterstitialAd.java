// Stand-in for the Google ads interstitial: loads from standin.AdInventory by ad unit id; show records it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import standin.AdInventory;

public class InterstitialAd {
  private String adUnitId;
  private AdListener adListener = new AdListener() { };
  private boolean loaded;

  /**
   * The context is ignored in this stub; the library's interstitial keeps it for loading and
   * showing.
   */
  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    adListener = listener != null ? listener : new AdListener() { };
  }

  public void loadAd(AdRequest request) {
    AdInventory.request(adUnitId, new AdInventory.Request() {
      @Override public void loaded(int provider, Object ad) {
        loaded = true;
        AdInventory.serve(InterstitialAd.this, () -> adListener.onAdImpression(),
            () -> adListener.onAdClicked(), () -> adListener.onAdOpened());
        adListener.onAdLoaded();
      }

      @Override public void noFill() {
        adListener.onAdFailedToLoad(AdRequest.NO_FILL);
      }
    });
  }

  /** Shows a loaded interstitial once; otherwise only logs. */
  public void show() {
    if (!loaded) {
      Log.w("InterstitialAd", "show before load: " + adUnitId);
      return;
    }
    loaded = false;
    AdInventory.show(this);
  }
}
