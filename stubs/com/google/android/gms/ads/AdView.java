// Stand-in for the Google ads banner: a FrameLayout that loads from standin.AdInventory by ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdInventory;

public class AdView extends FrameLayout {
  private AdSize adSize;
  private String adUnitId;
  private AdListener adListener = new AdListener() { };

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    adListener = listener != null ? listener : new AdListener() { };
  }

  /** Drops the banner's content and listener, so it reports nothing more. */
  public void destroy() {
    adListener = new AdListener() { };
    removeAllViews();
  }

  /** A queued View is shown inside the banner; the banner itself is the served object. */
  public void loadAd(AdRequest request) {
    Log.d("AdView", "load " + adUnitId + " " + adSize + " " + request);
    AdInventory.request(adUnitId, new AdInventory.Request() {
      @Override public void loaded(int provider, Object ad) {
        removeAllViews();
        if (ad instanceof View) {
          addView((View) ad);
        }
        AdInventory.serve(AdView.this, () -> adListener.onAdImpression(), () -> {
          adListener.onAdClicked();
          adListener.onAdLeftApplication();
        }, () -> adListener.onAdOpened());
        adListener.onAdLoaded();
      }

      @Override public void noFill() {
        adListener.onAdFailedToLoad(AdRequest.NO_FILL);
      }
    });
  }
}
