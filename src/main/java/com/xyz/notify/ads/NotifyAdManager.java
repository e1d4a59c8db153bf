/*
 * init stores the host's setting in a static field. When the setting's notification config is
 * above 0, it requests one native ad for the setting's oid. A loaded AdMob install or content ad
 * becomes a low-importance notification showing its headline and body. A failure is only logged,
 * and only in debug mode. The ad callbacks read the static setting, so init must run before any
 * load.
 */
package com.xyz.notify.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.xinmei.space.ad.AdRequestConfig;
import com.xinmei.space.ad.NativeAdManager;
import com.xinmei.space.ad.callback.AdCallbacks;

/**
 * Posts one notification carrying a native ad, when the remote notification config turns it on.
 */
public class NotifyAdManager {

  private static final String TAG = "NotifyAd";
  private static final String CHANNEL_ID = "notify_ads";
  /**
   * Because the id is fixed, each post replaces the earlier ad notification instead of adding
   * another.
   */
  private static final int NOTIFICATION_ID = 0x6e61;

  /**
   * The ad callbacks read this field when the load ends. A later init replaces it, so a pending
   * request sees the newer setting.
   */
  private static NotifyAdSetting setting;

  public static void init(Context context, NotifyAdSetting setting) {
    NotifyAdManager.setting = setting;
    if (setting.getNotificationConfig() > 0) {
      // The callback outlives the caller, so it keeps the application context rather than an
      // activity.
      loadAd(context.getApplicationContext());
    }
  }

  private static void loadAd(final Context context) {
    NativeAdManager.loadAd(new AdRequestConfig.Builder().setOid(setting.getOid()).build(),
            new AdCallbacks.NativeAdCallback() {
              @Override public void onAdLoaded(String oid, int adChannel, Object adObj) {
                postNotification(context, adObj);
              }

              @Override public void onAdShown(String oid, int adChannel) {
              }

              @Override public void onAdClicked(String oid, int adChannel) {
              }

              @Override public void onAdFailed(String oid, int adChannel, String errorMsg) {
                if (setting.isDebug()) {
                  Log.d(TAG, "no notification ad: " + errorMsg);
                }
              }
            });
  }

  /**
   * Only AdMob install and content ads carry a headline and body; other objects post nothing.
   */
  private static void postNotification(Context context, Object adObj) {
    CharSequence headline;
    CharSequence body;
    if (adObj instanceof NativeAppInstallAd) {
      headline = ((NativeAppInstallAd) adObj).getHeadline();
      body = ((NativeAppInstallAd) adObj).getBody();
    } else if (adObj instanceof NativeContentAd) {
      headline = ((NativeContentAd) adObj).getHeadline();
      body = ((NativeContentAd) adObj).getBody();
    } else {
      return;
    }
    NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Channels exist only from Android O on. Creating the same channel id again on each post is
    // allowed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Ads",
              NotificationManager.IMPORTANCE_LOW));
    }
    // Auto-cancel removes the notification once the user taps it.
    manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(headline)
            .setContentText(body)
            .setAutoCancel(true)
            .build());
  }
}
