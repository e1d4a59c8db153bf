// Stand-in for the present-screen module's settings, built by Builder.
package com.koala.buiscreen.module;

public class BuiScreenSetting {

    private int screenConfig;
    private String oid;
    private String batmobiId;
    private int launchEmer;

    @Override
    public String toString() {
        return "screenConfig=" + screenConfig + " oid=" + oid + " batmobi=" + batmobiId + " launchEmer=" + launchEmer;
    }

    public static class Builder {
        private final BuiScreenSetting s = new BuiScreenSetting();

        public Builder setScreenConfig(int config) { s.screenConfig = config; return this; }
        public Builder setOid(String oid) { s.oid = oid; return this; }
        public Builder setBatmobiId(String id) { s.batmobiId = id; return this; }
        public Builder setLaunchEmer(int launchEmer) { s.launchEmer = launchEmer; return this; }

        public BuiScreenSetting build() { return s; }
    }
}
