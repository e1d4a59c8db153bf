// Stand-in for the maker's ad SDK listeners: the events of a requested ad, keyed by id and provider.
package com.xinmei.space.ad.listener;

public final class AdListeners {
  private AdListeners() {
  }

  public interface AdCallback {
    void onAdLoaded(String adType, int providerCode, Object nativeAdObject);

    void onAdImpression(String adType, int providerCode);

    void onAdClick(String adType, int providerCode);

    void onError(String adType, int providerCode, String errorDescription);
  }

  /** Adds the events of an ad shown full screen. */
  public interface AdListener extends AdCallback {
    void onAdOpened(String adType, int providerCode, Object ad);

    void onAdClosed(String adType, int providerCode, Object ad);
  }

  public interface NativeAdListener extends AdCallback {
  }

  public interface InterstitialAdListener extends AdListener {
  }
}
