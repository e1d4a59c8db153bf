// Stand-in for the maker's ad SDK request: ad type, place id and mediation config.
package com.xinmei.space.ad;

public class AdRequest {
  final String adType;
  final String placeId;
  final String mediationConfig;

  private AdRequest(String adType, String placeId, String mediationConfig) {
    this.adType = adType;
    this.placeId = placeId;
    this.mediationConfig = mediationConfig;
  }

  public static class Builder {
    private String adType;
    private String placeId;
    private String mediationConfig;

    public Builder setAdType(String adType) {
      this.adType = adType;
      return this;
    }

    public Builder setPlaceId(String placeId) {
      this.placeId = placeId;
      return this;
    }

    public Builder setMediationConfig(String mediationConfig) {
      this.mediationConfig = mediationConfig;
      return this;
    }

    public AdRequest build() {
      return new AdRequest(adType, placeId, mediationConfig);
    }
  }
}
