// Stand-in for the maker's preference helper: long values in the default SharedPreferences.
package com.xinmei.base.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    public static long getLong(Context context, long defValue, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, long value, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }
}
