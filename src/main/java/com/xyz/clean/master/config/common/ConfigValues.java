package com.xyz.clean.master.config.common;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's settings: assets/settings.json, loaded by init at each start of the app. A value that
 * is fetched later replaces the loaded one through set.
 */
public class ConfigValues {

    private static JSONObject values = new JSONObject();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("settings.json")) {
            values = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            Log.e("ConfigValues", "settings not loaded", e);
        }
    }

    public static void set(String key, Object value) {
        try {
            values.put(key, value);
        } catch (Exception e) {
            Log.e("ConfigValues", "bad value for " + key, e);
        }
    }

    public static int getInt(String key, int defValue) {
        return values.optInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return values.optLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return values.optBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return values.optString(key, defValue);
    }

    public static JSONObject getJson(String key) {
        return values.optJSONObject(key);
    }

    /**
     * Negative: no smart locker. Otherwise the lock screen's ad source, 0 being AdMob.
     */
    public static int getSmartLockerConfig() {
        return getInt("smart_locker_config", 0);
    }

    /**
     * Positive turns the notification ad on.
     */
    public static int getNotificationConfig() {
        return getInt("notification_config", 0);
    }
}
