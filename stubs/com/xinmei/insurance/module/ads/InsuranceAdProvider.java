// Stand-in for the maker's insurance ad providers: the networks, with their channel numbers.
package com.xinmei.insurance.module.ads;

import com.xinmei.insurance.module.config.AdChannel;

public enum InsuranceAdProvider {
  BATMOBI(AdChannel.AD_FROM_BATMOBI),
  APPLOVIN(AdChannel.AD_FROM_APPLOVIN);

  private final int value;

  InsuranceAdProvider(int value) {
    this.value = value;
  }

  public int intValue() {
    return value;
  }
}
