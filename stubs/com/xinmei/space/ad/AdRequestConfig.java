// Stand-in for the maker's native ad request config: oid, ad unit id and test device.
package com.xinmei.space.ad;

public class AdRequestConfig {
  final String oid;
  final String adUnitId;
  final String testDevice;

  private AdRequestConfig(String oid, String adUnitId, String testDevice) {
    this.oid = oid;
    this.adUnitId = adUnitId;
    this.testDevice = testDevice;
  }

  public static class Builder {
    private String oid;
    private String adUnitId;
    private String testDevice;

    public Builder setOid(String oid) {
      this.oid = oid;
      return this;
    }

    public Builder setAdUnitId(String adUnitId) {
      this.adUnitId = adUnitId;
      return this;
    }

    public Builder setTestDevice(String testDevice) {
      this.testDevice = testDevice;
      return this;
    }

    public AdRequestConfig build() {
      return new AdRequestConfig(oid, adUnitId, testDevice);
    }
  }
}
