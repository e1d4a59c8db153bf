package com.xyz.clean.master.applock;

import android.content.Context;
import android.text.TextUtils;

import com.xyz.clean.master.util.AppUtils;

public class AppLockUtils {

    public static final String KEY_PASSCODE = "app_lock_passcode";

    /** The app list opens once a passcode has been set. */
    public static boolean canOpenAppList(Context context) {
        return !TextUtils.isEmpty(AppUtils.getStringPref(context, null, KEY_PASSCODE));
    }
}
