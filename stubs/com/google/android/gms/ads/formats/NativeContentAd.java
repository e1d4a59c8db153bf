// Stand-in for the Google content native ad: texts, logo and images a test builds.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {
  private final Image logo;

  public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
      Image logo, List<Image> images) {
    super(headline, body, callToAction, images);
    this.logo = logo;
  }

  public Image getLogo() {
    return logo;
  }
}
