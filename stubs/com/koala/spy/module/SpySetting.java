// Stand-in for the spy module's settings, built by Builder.
package com.koala.spy.module;

public class SpySetting {

    private boolean enabled;
    private long interval;
    private int sceneId;
    private String interstitialOid;
    private String batmobiId;
    private int launchEmer;

    public boolean isEnabled() { return enabled; }
    public long getInterval() { return interval; }

    @Override
    public String toString() {
        return "enabled=" + enabled + " interval=" + interval + " sceneId=" + sceneId + " interstitialOid="
                + interstitialOid + " batmobi=" + batmobiId + " launchEmer=" + launchEmer;
    }

    public static class Builder {
        private final SpySetting s = new SpySetting();

        public Builder setEnabled(boolean enabled) { s.enabled = enabled; return this; }
        public Builder setInterval(long interval) { s.interval = interval; return this; }
        public Builder setSceneId(int sceneId) { s.sceneId = sceneId; return this; }
        public Builder setInterstitialOid(String oid) { s.interstitialOid = oid; return this; }
        public Builder setBatmobiId(String id) { s.batmobiId = id; return this; }
        public Builder setLaunchEmer(int launchEmer) { s.launchEmer = launchEmer; return this; }

        public SpySetting build() { return s; }
    }
}
