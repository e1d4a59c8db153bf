// Stand-in for the maker's ad loader: native and interstitial ads by oid from standin.AdInventory.
package com.xinmei.space.ad;

import android.util.Log;

import com.xinmei.space.ad.listener.AdListeners.InterstitialAdListener;
import com.xinmei.space.ad.listener.AdListeners.NativeAdListener;
import com.xinmei.space.ad.request.AdParams;

public final class AdLoader {
  private static final String TAG = "AdLoader";

  private AdLoader() {
  }

  public static void loadNativeAd(AdParams params, NativeAdListener listener) {
    Log.d(TAG, "native " + params);
    Answers.load(params.getOid(), params.getOid(), listener);
  }

  public static void loadInterstitialAd(AdParams params, InterstitialAdListener listener) {
    Log.d(TAG, "interstitial " + params);
    Answers.load(params.getOid(), params.getOid(), listener);
  }

  public static void loadAdmobAd(AdParams params, InterstitialAdListener listener) {
    Log.d(TAG, "admob " + params);
    Answers.load(params.getOid(), params.getOid(), listener);
  }

  public static void onAdClicked(String oid) {
    Log.d(TAG, "clicked " + oid);
  }
}
