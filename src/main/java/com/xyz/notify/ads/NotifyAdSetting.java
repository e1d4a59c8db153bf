/*
 * Holds the values that NotifyAdManager reads: the debug flag, the notification config and the
 * oid. A Builder sets them once, and no setters follow.
 */
package com.xyz.notify.ads;

/**
 * What the host app gives the notification ads: the oid and the remote config.
 */
public class NotifyAdSetting {

  private boolean debug;
  /**
   * Above 0 the notification ad is on.
   */
  private int notificationConfig;
  private String oid;

  private NotifyAdSetting(Builder builder) {
    debug = builder.debug;
    notificationConfig = builder.notificationConfig;
    oid = builder.oid;
  }

  public boolean isDebug() {
    return debug;
  }

  public int getNotificationConfig() {
    return notificationConfig;
  }

  public String getOid() {
    return oid;
  }

  public static class Builder {
    private boolean debug;
    private int notificationConfig;
    /**
     * Unset fields keep their defaults: an empty oid, debug false and a notification config of 0.
     * At 0, a builder without setNotificationConfig leaves the notification ad off.
     */
    private String oid = "";

    public Builder setDebug(boolean debug) {
      this.debug = debug;
      return this;
    }

    public Builder setNotificationConfig(int notificationConfig) {
      this.notificationConfig = notificationConfig;
      return this;
    }

    public Builder setOid(String oid) {
      this.oid = oid;
      return this;
    }

    public Builder setAdConfig(int adConfig) {
      return this;
    }

    public NotifyAdSetting build() {
      return new NotifyAdSetting(this);
    }
  }
}
