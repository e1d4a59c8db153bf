package com.xyz.clean.master.config.common;

import android.app.Activity;

import com.xyz.clean.master.ad.AdCache;

/**
 * Preloads the open-self interstitial, so that a later launch of the home screen finds it.
 */
public class AdInitializer {

    public static void init(Activity activity) {
        AdCache.getInstance().loadAd(activity.getApplicationContext(), "native_interstitial_open_self_oid", null);
    }
}
