// Stand-in for the maker's insurance native ad: texts and image url; a registered view reports clicks.
package com.xinmei.insurance.module;

import android.view.View;

import standin.AdInventory;

public class InsuranceNativeAd {
  private final String title;
  private final String body;
  private final String callToAction;
  private final String imageUrl;

  public InsuranceNativeAd(String title, String body, String callToAction, String imageUrl) {
    this.title = title;
    this.body = body;
    this.callToAction = callToAction;
    this.imageUrl = imageUrl;
  }

  public String getTitle() {
    return title;
  }

  public String getBody() {
    return body;
  }

  public String getCallToAction() {
    return callToAction;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  /** A click on the view is reported to the request that served this ad. */
  public void registerView(View view) {
    view.setOnClickListener(v -> AdInventory.click(this));
  }
}
