// Stand-in for the Google app-install native ad: texts, icon and images a test builds.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
  private final Image icon;

  public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
      Image icon, List<Image> images) {
    super(headline, body, callToAction, images);
    this.icon = icon;
  }

  public Image getIcon() {
    return icon;
  }
}
