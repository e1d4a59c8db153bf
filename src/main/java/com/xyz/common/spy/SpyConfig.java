/*
 * Reads the other-app-opened scene's on switch, repeat interval and scene id from ConfigValues,
 * each with a fallback when unset.
 */
package com.xyz.common.spy;

import android.content.Context;

import com.xyz.clean.master.config.common.ConfigValues;

/**
 * Settings of the other-app-opened scene, from the app's settings.
 */
public class SpyConfig {

    public static boolean isEnabled(Context context) {
        return ConfigValues.getBoolean("spy_enabled", false);
    }

    public static long getInterval(Context context) {
        // The fallback is 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
        return ConfigValues.getLong("spy_interval", 30 * 60 * 1000L);
    }

    public static int getSceneId() {
        return ConfigValues.getInt("spy_scene_id", 0);
    }
}
