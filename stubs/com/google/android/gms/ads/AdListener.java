// Stand-in for the Google ads listener: events of a banner or interstitial, each a no-op by default.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdOpened() {
  }

  public void onAdClosed() {
  }

  public void onAdLeftApplication() {
  }

  public void onAdClicked() {
  }

  public void onAdImpression() {
  }
}
