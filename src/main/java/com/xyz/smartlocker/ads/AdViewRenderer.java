/*
 * Renders a native ad object into a container and picks a layout by the ad's type: AdMob
 * app-install, AdMob content, or InsuranceNativeAd. Each path inflates its own layout, fills in
 * the title, body and call-to-action text, and starts an endless bounce on the call-to-action
 * view. It then hands the view to the ad object and replaces whatever the container held before.
 * Only the latest bounce is kept in a field, so bindAd stops it before rendering the next ad. An
 * object of any other type renders nothing and leaves the container unchanged.
 */
package com.xyz.smartlocker.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.xinmei.insurance.module.InsuranceNativeAd;
import com.xyz.smartlocker.R;

import java.util.List;

public class AdViewRenderer {

  /**
   * Holds only the most recently started bounce animation. The next bind stops it.
   */
  private YoYo.YoYoString animator;

  private Object boundAd;

  /**
   * The container is changed only when the ad type is one of the three handled below. For any
   * other type the old ad view stays in place, but its bounce has already been stopped.
   */
  public void bindAd(Context context, Object adObj, ViewGroup container) {
    if (animator != null) {
      // The old loop is stopped before its reference is replaced. Otherwise it would keep running
      // with no handle left to stop it.
      animator.stop(false);
    }
    renderAd(context, adObj, container);
    boundAd = adObj;
  }

  private void renderAd(Context context, Object adObj, ViewGroup container) {
    if (adObj instanceof NativeAppInstallAd) {
      renderInstallAd(context, (NativeAppInstallAd) adObj, container);
    } else if (adObj instanceof NativeContentAd) {
      renderContentAd(context, (NativeContentAd) adObj, container);
    } else if (adObj instanceof InsuranceNativeAd) {
      renderCommonAd(context, (InsuranceNativeAd) adObj, container);
    }
  }

  private void renderInstallAd(Context context, NativeAppInstallAd adObj,
          ViewGroup container) {

    // The view is inflated without a parent, so the layout's root must itself be a
    // NativeAppInstallAdView or the cast fails.
    NativeAppInstallAdView adView =
            (NativeAppInstallAdView) View.inflate(context, R.layout.smart_locker_admob_install_container,
                    null);
    fillInstallAdView(adObj, adView);
    addToContainer(adView, container);
  }

  private void renderContentAd(Context context, NativeContentAd adObj, ViewGroup container) {

    NativeContentAdView adView =
            (NativeContentAdView) View.inflate(context, R.layout.smart_locker_admob_content,
                    null);
    fillContentAdView(adObj, adView);
    addToContainer(adView, container);
  }

  private void renderCommonAd(Context context, InsuranceNativeAd adObj,
      ViewGroup container) {

    View adView = View.inflate(context, R.layout.smart_locker_ad_common_content, null);
    fillCommonAdView(context, adObj, adView);
    addToContainer(adView, container);
  }

  private void addToContainer(View adView, ViewGroup container) {
    // All existing children are removed, so the container holds exactly one ad view at a time.
    container.removeAllViews();
    container.addView(adView);
  }

  private void fillInstallAdView(NativeAppInstallAd installAd,
          NativeAppInstallAdView adView) {
    // Each asset view is registered with the ad view so the SDK knows which view shows which
    // asset. The text is then read back through these getters.
    adView.setHeadlineView(adView.findViewById(R.id.titleTV));
    adView.setBodyView(adView.findViewById(R.id.bodyTV));
    adView.setCallToActionView(adView.findViewById(R.id.callToActionBtn));
    // The install ad uses contentIV as its media view, while the content ad uses the same id as a
    // plain image view.
    adView.setMediaView(adView.findViewById(R.id.contentIV));

    ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(installAd.getBody());

    TextView actionTV = (TextView) adView.getCallToActionView();
    actionTV.setText(
            installAd.getCallToAction());
    // 1000 ms per bounce, looping until the next bind stops it.
    animator =
            YoYo.with(Techniques.Bounce).duration(1000).repeat(YoYo.INFINITE).playOn(actionTV);

    // The ad is attached last, after every asset view has been registered and filled.
    adView.setNativeAd(installAd);
  }

  private void fillContentAdView(NativeContentAd contentAd,
          NativeContentAdView adView) {
    adView.setHeadlineView(adView.findViewById(R.id.titleTV));
    adView.setImageView(adView.findViewById(R.id.contentIV));
    adView.setBodyView(adView.findViewById(R.id.bodyTV));
    adView.setCallToActionView(adView.findViewById(R.id.callToActionBtn));

    ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(contentAd.getBody());

    TextView actionTV = (TextView) adView.getCallToActionView();
    actionTV.setText(
            contentAd.getCallToAction());
    animator =
            YoYo.with(Techniques.Bounce).duration(1000).repeat(YoYo.INFINITE).playOn(actionTV);

    List<NativeAd.Image> images = contentAd.getImages();
    // Only the first image is used. With an empty list, the image view keeps whatever the layout
    // gives it.
    if (images.size() > 0) {
      ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
    }

    adView.setNativeAd(contentAd);
  }

  private void fillCommonAdView(Context context, InsuranceNativeAd adObj,
          View adView) {
    View adContainer = adView.findViewById(R.id.adContainer);
    TextView titleTV = adView.findViewById(R.id.titleTV);
    TextView bodyTV = adView.findViewById(R.id.bodyTV);
    TextView actionTV = adView.findViewById(R.id.callToActionBtn);
    ImageView contentIV = adView.findViewById(R.id.contentIV);

    titleTV.setText(adObj.getTitle());
    bodyTV.setText(adObj.getBody());
    actionTV.setText(adObj.getCallToAction());
    // The button is made non-clickable so it does not consume taps itself, and touches can reach
    // the views around it.
    actionTV.setClickable(false);

    // Glide loads the image asynchronously, showing the placeholder until it arrives, and
    // center-crops it into contentIV.
    Glide.with(context).load(adObj.getImageUrl()).placeholder(R.drawable.placeholder).centerCrop()
            .into(contentIV);

    animator = YoYo.with(Techniques.Bounce).duration(1000).repeat(YoYo.INFINITE).playOn(actionTV);

    // The whole adContainer, not just the button, is handed to the ad object.
    adObj.registerView(adContainer);
  }
}
