// Stand-in for the maker's insurance request builder: a request for one placement of one app.
package com.xinmei.insurance.module.config;

import com.xinmei.insurance.module.ads.InsuranceAdRequest;

public class InsuranceRequestBuilder {
  private String placementId;
  private String appId;

  public InsuranceRequestBuilder setPlacementId(String placementId) {
    this.placementId = placementId;
    return this;
  }

  public InsuranceRequestBuilder setAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public InsuranceAdRequest build() {
    return new InsuranceAdRequest(placementId, appId);
  }
}
