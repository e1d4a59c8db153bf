// Stand-in for the maker's ad SDK callbacks: the events of a native ad, keyed by oid and channel.
package com.xinmei.space.ad.callback;

public final class AdCallbacks {
  private AdCallbacks() {
  }

  public interface NativeAdCallback {
    void onAdLoaded(String oid, int adChannel, Object adObj);

    void onAdShown(String oid, int adChannel);

    void onAdClicked(String oid, int adChannel);

    void onAdFailed(String oid, int adChannel, String errorMsg);
  }
}
