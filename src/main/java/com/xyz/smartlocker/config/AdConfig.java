package com.xyz.smartlocker.config;

/**
 * The lock screen's ad ids and ad source, as AdLoader reads them.
 */
public class AdConfig {

  private final int adSource;
  private final String bannerAdUnitId;
  private final String nativeAdUnitId;
  private final String testDeviceId;
  private final String insurancePlacementId;
  private final String insuranceAppId;

  public AdConfig(int adSource, String bannerAdUnitId, String nativeAdUnitId, String testDeviceId,
          String insurancePlacementId, String insuranceAppId) {
    this.adSource = adSource;
    this.bannerAdUnitId = bannerAdUnitId;
    this.nativeAdUnitId = nativeAdUnitId;
    this.testDeviceId = testDeviceId;
    this.insurancePlacementId = insurancePlacementId;
    this.insuranceAppId = insuranceAppId;
  }

  /**
   * 0 races an AdMob native ad against a banner; any other value loads the insurance ad.
   */
  public int getAdSource() {
    return adSource;
  }

  public String getBannerAdUnitId() {
    return bannerAdUnitId;
  }

  public String getNativeAdUnitId() {
    return nativeAdUnitId;
  }

  public String getTestDeviceId() {
    return testDeviceId;
  }

  public String getInsurancePlacementId() {
    return insurancePlacementId;
  }

  public String getInsuranceAppId() {
    return insuranceAppId;
  }
}
