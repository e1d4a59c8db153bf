// Stand-in for the maker's ad SDK load parameters: the oid, its ad unit ids and the image size.
package com.xinmei.space.ad.request;

public class AdParams {
  private final String oid;
  private final String size;
  private final String defaultId;
  private final String remoteId;

  AdParams(String oid, String size, String defaultId, String remoteId) {
    this.oid = oid;
    this.size = size;
    this.defaultId = defaultId;
    this.remoteId = remoteId;
  }

  public String getOid() {
    return oid;
  }

  @Override public String toString() {
    return oid + " size=" + size + " default=" + defaultId + " remote=" + remoteId;
  }
}
