// Stand-in for the maker's insurance ad request: the placement (and app) an ad is loaded for.
package com.xinmei.insurance.module.ads;

public class InsuranceAdRequest {
  private final String placementId;
  private final String appId;

  public InsuranceAdRequest(String placementId, String appId) {
    this.placementId = placementId;
    this.appId = appId;
  }

  public String getPlacementId() {
    return placementId;
  }

  @Override public String toString() {
    return "placement " + placementId + " app " + appId;
  }
}
