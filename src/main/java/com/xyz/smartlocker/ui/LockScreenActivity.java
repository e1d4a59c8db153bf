package com.xyz.smartlocker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.xyz.smartlocker.R;
import com.xyz.smartlocker.ads.AdEventListener;
import com.xyz.smartlocker.ads.AdLoader;
import com.xyz.smartlocker.ads.AdViewRenderer;

/**
 * The smart lock screen: the time and date over the lock screen, with one ad below.
 */
public class LockScreenActivity extends Activity implements AdEventListener {

  private ViewGroup adContainer;
  private AdLoader adLoader;
  private AdView bannerView;
  private final AdViewRenderer renderer = new AdViewRenderer();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    setContentView(R.layout.smart_locker_lock_screen);
    adContainer = findViewById(R.id.smart_locker_ad_container);

    adLoader = new AdLoader(this);
    adLoader.setAdListener(this);
    adLoader.loadAd();
  }

  @Override
  public void onNativeAdReady(Object nativeAd) {
    renderer.bindAd(this, nativeAd, adContainer);
  }

  @Override
  public void onBannerAdReady(AdView adView) {
    bannerView = adView;
    adContainer.removeAllViews();
    adContainer.addView(adView);
  }

  @Override
  public void onLeftApplication() {
    finish();
  }

  /**
   * Without a listener, a native ad that arrives later is cached for the next lock screen.
   */
  @Override
  protected void onDestroy() {
    adLoader.setAdListener(null);
    adLoader.release();
    if (bannerView != null) {
      adContainer.removeView(bannerView);
    }
    super.onDestroy();
  }
}
