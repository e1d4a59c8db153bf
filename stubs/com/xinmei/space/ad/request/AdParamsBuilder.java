// Stand-in for the maker's ad SDK parameter builder: builds AdParams.
package com.xinmei.space.ad.request;

public class AdParamsBuilder {
  private String oid;
  private String size;
  private String defaultId;
  private String remoteId;

  public AdParamsBuilder setOid(String oid) {
    this.oid = oid;
    return this;
  }

  public AdParamsBuilder setSize(String size) {
    this.size = size;
    return this;
  }

  public AdParamsBuilder setDefaultId(String defaultId) {
    this.defaultId = defaultId;
    return this;
  }

  public AdParamsBuilder setRemoteId(String remoteId) {
    this.remoteId = remoteId;
    return this;
  }

  public AdParams build() {
    return new AdParams(oid, size, defaultId, remoteId);
  }
}
