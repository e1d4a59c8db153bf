/*
 * Callbacks through which AdLoader hands over a ready ad or a leave-app event.
 */
package com.xyz.smartlocker.ads;

import com.google.android.gms.ads.AdView;

public interface AdEventListener {

  void onNativeAdReady(Object nativeAd);

  void onBannerAdReady(AdView adView);

  void onLeftApplication();
}
