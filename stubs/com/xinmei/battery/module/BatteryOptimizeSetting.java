// Stand-in for the battery module's settings: what the app configures, built by Builder.
package com.xinmei.battery.module;

public class BatteryOptimizeSetting {

    private String admobUnitId;
    private boolean enableBatteryOptimize;
    private boolean enableOptimizeAd;
    private long batteryOptimizeDuration;
    private String batmobiInterstititalID;
    private int launchEmer;

    public boolean isEnableBatteryOptimize() { return enableBatteryOptimize; }

    @Override
    public String toString() {
        return "admobUnitId=" + admobUnitId + " enabled=" + enableBatteryOptimize + " ad=" + enableOptimizeAd
                + " duration=" + batteryOptimizeDuration + " batmobi=" + batmobiInterstititalID + " launchEmer=" + launchEmer;
    }

    public static class Builder {
        private final BatteryOptimizeSetting s = new BatteryOptimizeSetting();

        public Builder setAdmobUnitId(String id) { s.admobUnitId = id; return this; }
        public Builder setEnableBatteryOptimize(boolean enabled) { s.enableBatteryOptimize = enabled; return this; }
        public Builder setEnableOptimizeAd(boolean enabled) { s.enableOptimizeAd = enabled; return this; }
        public Builder setBatteryOptimizeDuration(long duration) { s.batteryOptimizeDuration = duration; return this; }
        public Builder setBatmobiInterstititalID(String id) { s.batmobiInterstititalID = id; return this; }
        public Builder setLaunchEmer(int launchEmer) { s.launchEmer = launchEmer; return this; }

        public BatteryOptimizeSetting build() { return s; }
    }
}
