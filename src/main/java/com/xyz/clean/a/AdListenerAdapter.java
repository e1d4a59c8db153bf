/*
 * Gives every AdListener method an empty body, so a caller can extend it and override only the
 * events it needs.
 */
package com.xyz.clean.a;

import com.xinmei.space.ad.listener.AdListeners.AdListener;

/**
 * 适配器方式，需要用的时候再重写
 *
 */
public class AdListenerAdapter implements AdListener {
    @Override
    public void onAdLoaded(String adType, int providerCode, Object nativeAdObject) {

    }

    @Override
    public void onAdOpened(String adType, int providerCode, Object ad) {

    }

    /**
     * Open and close events are ignored by default, the same as load, impression, click and error.
     */
    @Override
    public void onAdClosed(String adType, int providerCode, Object ad) {

    }

    @Override
    public void onAdImpression(String adType, int providerCode) {

    }

    @Override
    public void onAdClick(String adType, int providerCode) {

    }

    @Override
    public void onError(String adType, int providerCode, String errorDescription) {

    }
}
