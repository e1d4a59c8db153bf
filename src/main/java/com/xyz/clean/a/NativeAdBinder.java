/*
 * Inflates an AdMob native ad layout, fills it from an app-install or content ad, and puts it in a
 * caller's container in place of whatever was there. bindNativeAd records the ad and dispatches by
 * type. Each populate method registers the layout's asset views, fills them, starts an endless
 * bounce on the call-to-action and hands the ad to the ad view. The ad and the latest animator are
 * shared between binds and destroy, so a later bind or destroy can stop the animation and release
 * the ad.
 */
package com.xyz.clean.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.xinmei.base.view.RippleButton;
import com.xyz.clean.R;

import java.util.List;

/**
 * 广告view绑定数据，目前支持admob的安装类和内容类原生广告，用完后调用destroy释放
 */
public class NativeAdBinder {
    /**
     * Holds the last ad passed to bindNativeAd, even one of a type neither binder handles, so that
     * destroy can release it.
     */
    private Object nativeAd;
    /**
     * Animator of the most recent call-to-action bounce. A second bind stops it first.
     */
    private YoYo.YoYoString animator;

    /**
     * Stops the earlier bounce and destroys the earlier ad unless it is bound again. Other object
     * types are stored but leave the container untouched.
     */
    public void bindNativeAd(Context context, Object ad, ViewGroup adContainerRL) {
        // Identity comparison. On the first call both fields are null, so destroy stops nothing
        // and releases nothing.
        if (nativeAd != ad) {
            destroy();
        } else if (animator != null) {
            animator.stop(false);
        }
        dispatchAd(context, ad, adContainerRL);
        this.nativeAd = ad;
    }

    private void dispatchAd(Context context, Object ad, ViewGroup adContainerRL) {

        // Install ads are checked first. An object of neither type creates no view and no
        // animator, so animator still points at the earlier, already stopped bounce.
        if (ad instanceof NativeAppInstallAd) {
            bindInstallAd(context, (NativeAppInstallAd) ad, adContainerRL);
        } else if (ad instanceof NativeContentAd) {
            bindContentAd(context, (NativeContentAd) ad, adContainerRL);
        }
    }

    private void bindInstallAd(Context context, NativeAppInstallAd ad, ViewGroup adContainerRL) {
        // The cast requires the layout's root to be a NativeAppInstallAdView. With a null parent
        // the root's layout attributes are not applied, and addView later gives it the container's
        // default params.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) View.inflate(context, R.layout.clean_ad_admob_install_container, null);
        populateInstallAdView(ad, adView);
        attachView(adView, adContainerRL);
    }

    private void bindContentAd(Context context, NativeContentAd ad, ViewGroup adContainerRL) {
        NativeContentAdView adView = (NativeContentAdView) View.inflate(context, R.layout.clean_ad_admob_content, null);
        populateContentAdView(ad, adView);
        attachView(adView, adContainerRL);
    }

    private void attachView(View adView, ViewGroup adContainerRL) {
        // Clearing first keeps exactly one ad view in the container across repeated binds.
        adContainerRL.removeAllViews();
        adContainerRL.addView(adView);
    }

    private void populateInstallAdView(NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        // Asset views are registered with the ad view so it can map them to the ad's assets.
        // setNativeAd runs only after all of them are registered and filled. Both layouts share
        // these ids.
        adView.setHeadlineView(adView.findViewById(R.id.titleTV));
        adView.setBodyView(adView.findViewById(R.id.bodyTV));
        adView.setCallToActionView(adView.findViewById(R.id.callToActionBtn));
        adView.setIconView(adView.findViewById(R.id.iconIV));
        adView.setMediaView(adView.findViewById(R.id.contentIV));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        TextView ctaView = (TextView) adView.getCallToActionView();
        ctaView.setText(nativeAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAd.getIcon().getDrawable());

        // With a RippleButton the ripple starts at once and the bounce is held back 3000 ms, so
        // the two effects start apart. Otherwise the bounce starts immediately.
        long delay = 0;
        if (ctaView instanceof RippleButton) {
            delay = 3000;
            RippleButton cta = (RippleButton) ctaView;
            cta.setRepeatCount(2);
            cta.startRipple();
        }
        // Bounces forever at one second per cycle until destroy stops it.
        animator = YoYo.with(Techniques.Bounce)
                .duration(1000)
                .delay(delay)
                .repeat(YoYo.INFINITE)
                .playOn(ctaView);
        adView.setNativeAd(nativeAd);
    }

    /**
     * Differs from the install path in showing an image list instead of a media view, and a logo
     * that may be missing instead of an icon.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.titleTV));
        adView.setImageView(adView.findViewById(R.id.contentIV));
        adView.setBodyView(adView.findViewById(R.id.bodyTV));
        adView.setCallToActionView(adView.findViewById(R.id.callToActionBtn));
        adView.setLogoView(adView.findViewById(R.id.iconIV));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

        TextView ctaView = (TextView) adView.getCallToActionView();
        ctaView.setText(nativeContentAd.getCallToAction());

        long delay = 0;
        if (ctaView instanceof RippleButton) {
            delay = 3000;
            RippleButton cta = (RippleButton) ctaView;
            cta.setRepeatCount(2);
            cta.startRipple();
        }
        // Same delay rule and endless one-second bounce as the install path. This replaces the
        // animator field.
        animator = YoYo.with(Techniques.Bounce)
                .duration(1000)
                .delay(delay)
                .repeat(YoYo.INFINITE)
                .playOn(ctaView);

        // Only the first image is shown. With an empty list, contentIV keeps whatever the layout
        // gives it.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logoNative = nativeContentAd.getLogo();
        // INVISIBLE rather than GONE keeps the logo's space, so neighbouring views don't shift.
        // VISIBLE is set explicitly because the view may come from a layout state that hid it.
        if (logoNative == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoNative.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Calls the SDK's own destroy only for the two supported ad types. Any other stored object is
     * just replaced on the next bind.
     */
    public void destroy() {
        if (animator != null) {
            animator.stop(false);
        }

        if (nativeAd != null) {
            if (nativeAd instanceof NativeContentAd) {
                ((NativeContentAd) nativeAd).destroy();
            } else if (nativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) nativeAd).destroy();
            }
        }
    }
}
