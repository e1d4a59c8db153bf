// Stand-in for the auto-boost module's settings, built by Builder.
package com.koala.autoboost.module;

import java.util.List;

public class AutoBoostSetting {

    private boolean enabled;
    private long interval;
    private String interstitialOid;
    private String adOid;
    private List<String> filterPackages;
    private String batmobiId;
    private int launchEmer;

    public boolean isEnabled() { return enabled; }
    public long getInterval() { return interval; }
    public String getAdOid() { return adOid; }
    public List<String> getFilterPackages() { return filterPackages; }

    @Override
    public String toString() {
        return "enabled=" + enabled + " interval=" + interval + " interstitialOid=" + interstitialOid + " adOid=" + adOid
                + " filter=" + filterPackages + " batmobi=" + batmobiId + " launchEmer=" + launchEmer;
    }

    public static class Builder {
        private final AutoBoostSetting s = new AutoBoostSetting();

        public Builder setEnabled(boolean enabled) { s.enabled = enabled; return this; }
        public Builder setInterval(long interval) { s.interval = interval; return this; }
        public Builder setInterstitialOid(String oid) { s.interstitialOid = oid; return this; }
        public Builder setAdOid(String oid) { s.adOid = oid; return this; }
        public Builder setFilterPackages(List<String> packages) { s.filterPackages = packages; return this; }
        public Builder setBatmobiId(String id) { s.batmobiId = id; return this; }
        public Builder setLaunchEmer(int launchEmer) { s.launchEmer = launchEmer; return this; }

        public AutoBoostSetting build() { return s; }
    }
}
