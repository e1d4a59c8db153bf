package com.xyz.clean.master.ad;

import android.content.Context;
import android.text.TextUtils;

import com.xyz.clean.c.MemoryUtil;
import com.xyz.clean.master.config.common.AppConfig;
import com.xyz.clean.master.config.common.ConfigValues;
import com.xyz.clean.master.util.AppUtils;
import com.xyz.smartlocker.sdk.SmartLocker;

/**
 * What the home screen shows: junk cleaned, boosted and cooled count as done for half an hour after
 * the screen that did the work recorded it.
 */
public class DeviceStatus {

    private static final long DONE_WINDOW = 30 * 60 * 1000;

    public static boolean isJunkCleaned(Context context) {
        return isRecent(context, "junk_cleaned_time");
    }

    public static boolean isBoosted(Context context) {
        return isRecent(context, "boosted_time");
    }

    public static boolean isCooled(Context context) {
        return isRecent(context, "cooled_time");
    }

    public static void markJunkCleaned(Context context) {
        AppUtils.putLongPref(context, System.currentTimeMillis(), "junk_cleaned_time");
    }

    public static void markBoosted(Context context) {
        AppUtils.putLongPref(context, System.currentTimeMillis(), "boosted_time");
    }

    public static void markCooled(Context context) {
        AppUtils.putLongPref(context, System.currentTimeMillis(), "cooled_time");
    }

    private static boolean isRecent(Context context, String key) {
        return System.currentTimeMillis() - AppUtils.getLongPref(context, 0L, key) < DONE_WINDOW;
    }

    public static int getMemoryUsedPercent(Context context) {
        return MemoryUtil.getMemoryUsagePercent(context);
    }

    public static boolean isSecurityGuideEnabled() {
        return !TextUtils.isEmpty(AppConfig.getGuidePackageName());
    }

    /**
     * The smart locker is configured and the user has not turned it on yet.
     */
    public static boolean shouldShowLockerGuide(Context context) {
        return ConfigValues.getSmartLockerConfig() >= 0 && !SmartLocker.isEnabled(context);
    }
}
