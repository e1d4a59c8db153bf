// Stand-in for the maker's insurance ad channels: which network served an insurance ad.
package com.xinmei.insurance.module.config;

public final class AdChannel {
  public static final int AD_FROM_BATMOBI = 3;
  public static final int AD_FROM_APPLOVIN = 4;

  private AdChannel() {
  }
}
