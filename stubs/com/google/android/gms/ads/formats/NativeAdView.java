// Stand-in for the Google native ad views' base: a FrameLayout keeping the shared asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private MediaView mediaView;

  public NativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setHeadlineView(View view) {
    headlineView = view;
  }

  public View getHeadlineView() {
    return headlineView;
  }

  public void setBodyView(View view) {
    bodyView = view;
  }

  public View getBodyView() {
    return bodyView;
  }

  public void setCallToActionView(View view) {
    callToActionView = view;
  }

  public View getCallToActionView() {
    return callToActionView;
  }

  public void setMediaView(MediaView view) {
    mediaView = view;
  }

  /** The media view, when set, shows the ad's first image. */
  public void setNativeAd(NativeAd ad) {
    if (mediaView != null && ad != null) {
      mediaView.showImage(ad.getImages().isEmpty() ? null : ad.getImages().get(0));
    }
  }
}
