package com.xyz.clean.master.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xyz.clean.master.util.AppUtils;

public class AppLockUtils {

    public static final String KEY_PASSCODE = "app_lock_passcode";

    /** The app list opens once a passcode has been set. */
    public static boolean canOpenAppList(Context context) {
        return !TextUtils.isEmpty(AppUtils.getStringPref(context, null, KEY_PASSCODE));
    }

    /** The lock list's choices, saved by AppLockSelectActivity: one true flag per locked package. */
    public static SharedPreferences locks(Context context) {
        return context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    public static boolean isLocked(Context context, String pkg) {
        return locks(context).getBoolean(pkg, false);
    }

    public static boolean hasLockedApp(Context context) {
        return locks(context).getAll().containsValue(true);
    }
}
