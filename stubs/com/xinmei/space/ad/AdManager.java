// Stand-in for the maker's ad SDK entry point: requests by place id from standin.AdInventory, shows ads.
package com.xinmei.space.ad;

import android.content.Context;
import android.util.Log;

import com.xinmei.space.ad.listener.AdListeners.AdCallback;
import com.xinmei.space.ad.listener.AdListeners.AdListener;

import standin.AdInventory;

public final class AdManager {
  private static final String TAG = "AdManager";
  public static boolean initialized;

  private AdManager() {
  }

  public static void init(Context context) {
    initialized = true;
    Log.i(TAG, "init " + context.getPackageName());
  }

  public static void requestAd(AdRequest request, AdCallback callback) {
    Log.d(TAG, "request " + request.adType + " at " + request.placeId + " " + request.mediationConfig);
    Answers.load(request.placeId, request.adType, callback);
  }

  public static void requestAdWithListener(AdRequest request, AdListener listener) {
    requestAd(request, listener);
  }

  /** Records and logs the shown ad; the request that served it hears it opened. */
  public static void showAd(String oid, Object ad, AdShowOptions options) {
    Log.i(TAG, "show " + oid + " " + options);
    AdInventory.show(ad);
  }
}
