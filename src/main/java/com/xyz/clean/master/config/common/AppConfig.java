package com.xyz.clean.master.config.common;

import org.json.JSONObject;

/**
 * Remote-config values of the app, read from ConfigValues' settings.
 */
public class AppConfig {

    /**
     * Minutes between auto boosts; negative disables auto boost.
     */
    public static int getAutoBoostInterval() {
        return ConfigValues.getInt("auto_boost_interval", 30);
    }

    public static int getLaunchEmer() {
        return ConfigValues.getInt("launch_emer", 0);
    }

    /**
     * Negative disables the game module.
     */
    public static int getGameConfig() {
        return ConfigValues.getInt("game_config", 0);
    }

    /**
     * Positive enables battery optimising.
     */
    public static int getBatteryOptimizeConfig() {
        return ConfigValues.getInt("battery_optimize_config", 1);
    }

    public static int getPresentScreenConfig() {
        return ConfigValues.getInt("present_screen_config", 0);
    }

    public static int getNotificationAdConfig() {
        return ConfigValues.getInt("notification_ad_config", 0);
    }

    /**
     * Empty when no security guide is offered.
     */
    public static String getGuidePackageName() {
        return ConfigValues.getString("guide_package_name", "");
    }

    public static int getOpenSelfAdConfig() {
        return ConfigValues.getInt("open_self_ad_config", 0);
    }

    /**
     * 0 loads through the ad loader, positive through the insurance placement, negative not at all.
     */
    public static int getAdMode() {
        return ConfigValues.getInt("ad_mode", 0);
    }

    public static JSONObject getRemoteAdIds() {
        return ConfigValues.getJson("remote_ad_ids");
    }

    public static JSONObject getDefaultAdIds() {
        return ConfigValues.getJson("default_ad_ids");
    }

    public static JSONObject getInterstitialAdIds() {
        return ConfigValues.getJson("interstitial_ad_ids");
    }
}
