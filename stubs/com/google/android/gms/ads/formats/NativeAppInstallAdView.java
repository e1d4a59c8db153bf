// Stand-in for the Google app-install ad view: a FrameLayout keeping the asset views set on it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
  private View iconView;

  public NativeAppInstallAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setIconView(View view) {
    iconView = view;
  }

  public View getIconView() {
    return iconView;
  }
}
