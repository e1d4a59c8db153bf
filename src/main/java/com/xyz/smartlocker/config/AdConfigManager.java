package com.xyz.smartlocker.config;

import com.xyz.smartlocker.sdk.SmartLockerSetting;

/**
 * Holds the ad config made from the setting given to SmartLocker.init.
 */
public class AdConfigManager {

  private static AdConfig config;

  /**
   * The setting has no test device or insurance app id, so both stay empty.
   */
  public static void init(SmartLockerSetting setting) {
    config = new AdConfig(setting.getLockerConfig(), setting.getBannerOid(),
            setting.getLockerOid(), "", setting.getBatmobiId(), "");
  }

  /**
   * Null before SmartLocker.init.
   */
  public static AdConfig getConfig() {
    return config;
  }
}
