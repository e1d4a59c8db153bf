// Stand-in for the maker's insurance ad request builder: a request for one placement.
package com.xinmei.insurance.module.ads;

public class InsuranceAdRequestBuilder {
  private String placementId;

  public InsuranceAdRequestBuilder setPlacementId(String placementId) {
    this.placementId = placementId;
    return this;
  }

  public InsuranceAdRequest build() {
    return new InsuranceAdRequest(placementId, null);
  }
}
