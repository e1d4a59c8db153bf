// Stand-in for the Google native ad media view: a FrameLayout showing the ad's main image.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
  public MediaView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  void showImage(NativeAd.Image image) {
    removeAllViews();
    if (image != null) {
      ImageView view = new ImageView(getContext());
      view.setScaleType(ImageView.ScaleType.CENTER_CROP);
      view.setImageDrawable(image.getDrawable());
      addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
  }
}
