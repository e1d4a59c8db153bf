/*
 * Gives every AdCallback method an empty body, so a caller can extend it and override only the
 * callbacks it needs.
 */
package com.xyz.clean.a;

import com.xinmei.space.ad.listener.AdListeners.AdCallback;

/**
 * 适配器方式，需要用的时候再重写
 */
public class AdCallbackAdapter implements AdCallback {
    @Override
    public void onAdLoaded(String adType, int providerCode, Object nativeAdObject) {

    }

    @Override
    public void onAdImpression(String adType, int providerCode) {

    }

    @Override
    public void onAdClick(String adType, int providerCode) {

    }

    /**
     * Errors are silently dropped unless a subclass overrides this.
     */
    @Override
    public void onError(String adType, int providerCode, String errorDescription) {

    }
}
