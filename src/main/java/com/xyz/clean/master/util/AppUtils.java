/*
 * Static helpers shared by the screens and services: preferences, install and version facts, view
 * sizing, intents that leave the app, and two tip notifications. Both notifications go through
 * sendNotification, which makes sure the channel exists and builds a tap intent into MainActivity.
 * startActivity adds the new-task flag, so sendFeedback and openUrl also work from a service or
 * the application context.
 */
package com.xyz.clean.master.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.WindowManager;

import com.xinmei.base.utils.DeviceUtils;
import com.xinmei.base.utils.PreferenceUtils;
import com.xinmei.base.utils.SizeUtils;
import com.xyz.clean.c.MemoryUtil;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.MainActivity;
import com.xyz.clean.master.R;
import com.xyz.clean.master.ad.ScanManager;

import java.util.UUID;

/**
 * Preferences take the value (or default) before the key. Every preference lives in the default
 * SharedPreferences, the same store the base module's PreferenceUtils uses.
 */
public class AppUtils {

    /**
     * The same id is used when the channel is created and when each notification is built. On
     * Android O and later a notification needs an existing channel.
     */
    private static final String NOTIFICATION_CHANNEL = "clean_tips";
    /**
     * One id per process, so a new launch of the app starts a new session.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * Looked up on each call, so any context of this app gives the same store.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringPref(Context context, String defValue, String key) {
        return prefs(context).getString(key, defValue);
    }

    public static void putStringPref(Context context, String value, String key) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Long values go through PreferenceUtils, so the times that DeviceStatus stores are read and
     * written by the same helper.
     */
    public static long getLongPref(Context context, long defValue, String key) {
        return PreferenceUtils.getLong(context, defValue, key);
    }

    public static void putLongPref(Context context, long value, String key) {
        PreferenceUtils.putLong(context, value, key);
    }

    public static boolean getBooleanPref(Context context, boolean defValue, String key) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBooleanPref(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The install channel from the application's "CHANNEL" meta-data, or null when it is absent.
     */
    public static String getChannel() {
        // Reads through KoalaApplication.getInstance(), so callers need no context.
        return DeviceUtils.getChannel(KoalaApplication.getInstance());
    }

    public static String getVersionName(Context context) {
        return DeviceUtils.getAppVersion(context);
    }

    /**
     * Empty when the app was not installed by a store.
     */
    public static String getInstallerPackageName(Context context) {
        // The package manager gives null when no installer is recorded. That null becomes an empty
        // string, so callers can compare without a null check.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public static String getSessionId(Context context) {
        return SESSION_ID;
    }

    /**
     * The version code, so ad events of each release are counted apart.
     */
    public static String getEventSuffix(Context context) {
        // For versionCode 57 this returns "57". If the lookup fails, it returns "0".
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static void applyWindowStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the window draw its own status and navigation bar backgrounds. The flag only
            // exists from Lollipop on, so older versions skip it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // The result is cut toward zero: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5,
        // returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static void sendFeedback(Context context, String[] emails, String subject) {
        // A bare mailto: target lets mail apps handle the intent, and the recipients come from
        // EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startActivity(context, intent);
    }

    public static void openUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starts from any context; does nothing when no app on the device takes the intent.
     */
    static void startActivity(Context context, Intent intent) {
        // This flag is required when starting from a non-Activity context. It is added for
        // Activities too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app for it
        }
    }

    /**
     * Tells the memory in use; a tap opens the home screen.
     */
    public static void sendPrimaryNotification(Context context) {
        // Uses id 1. A later call replaces this notification and its tap intent and leaves the
        // junk one alone.
        sendNotification(context, 1, "memory",
                context.getString(R.string.notification_memory_title, MemoryUtil.getMemoryUsagePercent(context)),
                context.getString(R.string.notification_memory_text));
    }

    /**
     * Tells the junk found by the last scan; a tap opens the home screen.
     */
    public static void sendSecondaryNotification(Context context) {
        // The size comes from the last ScanManager.scan and is 0 before any scan.
        sendNotification(context, 2, "junk",
                context.getString(R.string.notification_junk_title, SizeUtils.formatSize(ScanManager.getInstance().getJunkSize())),
                context.getString(R.string.notification_junk_text));
    }

    /**
     * The id also serves as the PendingIntent request code. Without that, the two tap intents
     * would differ only by an extra, which does not tell PendingIntents apart.
     */
    private static void sendNotification(Context context, int id, String name, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs before every notification; creating a channel whose id already exists
            // leaves that channel in place.
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Tells MainActivity which tip was tapped: "memory" or "junk".
        intent.putExtra("NOTIFICATION_NAME", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT writes these extras into an existing matching PendingIntent instead
        // of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification on tap, and notifying the same id again replaces
        // it.
        manager.notify(id, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.blue_rocket)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
