// Stand-in for the Google content ad view: a FrameLayout keeping the asset views set on it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private View imageView;
  private View logoView;

  public NativeContentAdView(Context context) {
    super(context);
  }

  public NativeContentAdView(Context context, AttributeSet attrs) {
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

  public void setImageView(View view) {
    imageView = view;
  }

  public View getImageView() {
    return imageView;
  }

  public void setLogoView(View view) {
    logoView = view;
  }

  public View getLogoView() {
    return logoView;
  }

  /** The caller has filled the asset views already; a content ad binds nothing more. */
  public void setNativeAd(NativeAd ad) {
  }
}
