/*
 * Holds the values the host app passes to SmartLocker.init: the banner and locker ad ids, the
 * locker config and the batmobi id. AdConfigManager copies them into AdConfig: lockerConfig
 * becomes the ad source, and batmobiId becomes the insurance placement id.
 */
package com.xyz.smartlocker.sdk;

/**
 * What the host app gives the smart locker: the ad ids and the remote locker config.
 */
public class SmartLockerSetting {

  private String bannerOid;
  private String lockerOid;
  /**
   * Below 0 the locker is not configured; otherwise the lock screen's ad source.
   */
  private int lockerConfig;
  private String batmobiId;

  private SmartLockerSetting(Builder builder) {
    bannerOid = builder.bannerOid;
    lockerOid = builder.lockerOid;
    lockerConfig = builder.lockerConfig;
    batmobiId = builder.batmobiId;
  }

  public String getBannerOid() {
    return bannerOid;
  }

  public String getLockerOid() {
    return lockerOid;
  }

  public int getLockerConfig() {
    return lockerConfig;
  }

  public String getBatmobiId() {
    return batmobiId;
  }

  public static class Builder {
    /**
     * The ad ids default to empty strings, so unset ids reach AdConfig as "" rather than null.
     */
    private String bannerOid = "";
    private String lockerOid = "";
    /**
     * The value stays -1, meaning not configured, until setLockerConfig is called. AdConfig treats
     * any value other than 0, -1 included, as the insurance ad source.
     */
    private int lockerConfig = -1;
    private String batmobiId = "";

    public Builder setBannerOid(String bannerOid) {
      this.bannerOid = bannerOid;
      return this;
    }

    public Builder setLockerOid(String lockerOid) {
      this.lockerOid = lockerOid;
      return this;
    }

    public Builder setLockerConfig(int lockerConfig) {
      this.lockerConfig = lockerConfig;
      return this;
    }

    public Builder setBatmobiId(String batmobiId) {
      this.batmobiId = batmobiId;
      return this;
    }

    public Builder setLaunchEmer(int launchEmer) {
      return this;
    }

    public SmartLockerSetting build() {
      return new SmartLockerSetting(this);
    }
  }
}
