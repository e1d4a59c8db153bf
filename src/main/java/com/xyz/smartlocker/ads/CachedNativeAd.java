package com.xyz.smartlocker.ads;

import android.os.SystemClock;

/**
 * A native ad kept by AdLoader with the time (elapsedRealtime) it was cached. It is used for one
 * hour at most.
 */
class CachedNativeAd {

  static final long MAX_AGE_MS = 60 * 60 * 1000L;

  private final Object ad;
  private final long cachedAt;

  CachedNativeAd(Object ad, long cachedAt) {
    this.ad = ad;
    this.cachedAt = cachedAt;
  }

  Object getAd() {
    return ad;
  }

  boolean isValid() {
    return SystemClock.elapsedRealtime() - cachedAt < MAX_AGE_MS;
  }
}
