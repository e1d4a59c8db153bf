/*
 * Read-only bundle of host-app identity, debug and ad settings, built through the nested builder.
 * Its setters each store one value and return the builder for chaining. build copies the builder's
 * current values into a new CleanSetting, which has only getters, so later builder calls leave an
 * already built instance unchanged.
 */
package com.xyz.clean.b;

public class CleanSetting {

    private String channel;
    private String appName;
    private String versionName;
    private String packageName;
    private String userId;
    private boolean debug;
    private String cleanAdId;
    private boolean enabled;

    /**
     * Private, so the only way to get an instance is build. Each value is copied from the builder
     * at that moment.
     */
    private CleanSetting(CleanSettingBuilder builder) {
        this.channel = builder.channel;
        this.appName = builder.appName;
        this.versionName = builder.versionName;
        this.packageName = builder.packageName;
        this.userId = builder.userId;
        this.debug = builder.debug;
        this.cleanAdId = builder.cleanAdId;
        // Values never set on the builder keep Java defaults: null strings and false booleans. A
        // setting built without setEnabled(true) therefore reports disabled.
        this.enabled = builder.enabled;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getCleanAdId() {
        return cleanAdId;
    }

    /**
     * This flag is separate from the static CleanSdk.enabled; neither class reads or writes the
     * other's.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Each setter overwrites any earlier value for its field, so with chained calls the last one
     * wins.
     */
    public static final class CleanSettingBuilder {
        private String channel;
        private String appName;
        private String versionName;
        private String packageName;
        private String userId;
        private boolean debug;
        private String scanAdId;
        private String scanInterstitialId;
        private String cleanAdId;
        private String cleanInterstitialId;
        private boolean enabled;

        public CleanSettingBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public CleanSettingBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public CleanSettingBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public CleanSettingBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public CleanSettingBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public CleanSettingBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public CleanSettingBuilder setScanAdId(String scanAdId) {
            this.scanAdId = scanAdId;
            return this;
        }

        public CleanSettingBuilder setScanInterstitialId(String scanInterstitialId) {
            this.scanInterstitialId = scanInterstitialId;
            return this;
        }

        public CleanSettingBuilder setCleanAdId(String cleanAdId) {
            this.cleanAdId = cleanAdId;
            return this;
        }

        public CleanSettingBuilder setCleanInterstitialId(String cleanInterstitialId) {
            this.cleanInterstitialId = cleanInterstitialId;
            return this;
        }

        public CleanSettingBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }


        /**
         * Each call makes a new independent instance, so one builder can be adjusted and built
         * again without affecting settings already built.
         */
        public CleanSetting build() {
            return new CleanSetting(this);
        }
    }
}
