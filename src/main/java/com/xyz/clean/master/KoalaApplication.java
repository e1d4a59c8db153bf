/*
 * Application class that sets up crash reporting, analytics, attribution tracking, ads and the
 * feature modules, but only in the app's main process. onCreate looks up the process name for its
 * own pid. When that name matches the package name, it stores the static instance and runs
 * initSdks, which calls the module init methods in a fixed order and then sets a flag so a second
 * call returns at once. The attribution listener and trackFirstOpen store a first-install time and
 * log a first-open event once. trackVersion and recordLaunchTime keep the version name and the
 * first launch time in preferences.
 */
package com.xyz.clean.master;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;
import com.koala.autoboost.module.AutoBoostManager;
import com.koala.autoboost.module.AutoBoostSetting;
import com.koala.buiscreen.module.BuiScreenManager;
import com.koala.buiscreen.module.BuiScreenSetting;
import com.koala.spy.module.SpyManager;
import com.koala.spy.module.SpySetting;
import com.squareup.leakcanary.LeakCanary;
import com.xinmei.base.utils.HandlerUtils;
import com.xinmei.battery.module.BatteryOptimizeManager;
import com.xinmei.battery.module.BatteryOptimizeSetting;
import com.xinmei.game.module.GameModule;
import com.xinmei.space.ad.AdManager;
import com.xyz.clean.b.CleanSetting;
import com.xyz.clean.b.CleanSdk;
import com.xyz.clean.master.ad.AdCache;
import com.xyz.clean.master.config.common.AppConfig;
import com.xyz.clean.master.config.common.ConfigValues;
import com.xyz.clean.master.util.AppUtils;
import com.xyz.clean.master.util.EventLogger;
import com.xyz.clean.master.util.ProductTracker;
import com.xyz.common.spy.SpyConfig;
import com.xyz.notify.ads.NotifyAdManager;
import com.xyz.notify.ads.NotifyAdSetting;
import com.xyz.smartlocker.sdk.SmartLocker;
import com.xyz.smartlocker.sdk.SmartLockerSetting;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KoalaApplication extends MultiDexApplication {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private FirebaseAnalytics analytics;
    /**
     * Public flag, true from construction; MainActivity sets it to true again when it starts its
     * background services.
     */
    public boolean adsEnabled = true;
    /**
     * Set only after every init step in initSdks has returned, so if one of them throws, a later
     * call runs the whole sequence again.
     */
    private boolean initialized;
    /**
     * Assigned only in the main process; in other processes, and before onCreate has run,
     * getInstance() returns null.
     */
    private static KoalaApplication instance;
    /**
     * Zero means the launch time has not been read yet; see getLaunchTime.
     */
    private long cachedLaunchTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // LeakCanary runs its heap analysis in a separate process of the app, and that process
        // must skip all app setup.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);

            // Every process of the app creates this Application, so comparing the process name
            // with the package name limits SDK setup to the main process. A null name, when the
            // pid is not found, also skips setup.
            String processName = KoalaApplication.getProcessName(this, Process.myPid());
            if (this.getPackageName().equals(processName)) {
                // The instance must be assigned before initSdks, because initAutoBoost passes
                // getInstance() to its manager.
                KoalaApplication.instance = this;
                this.initSdks();
            }
        }
    }

    public void initSdks() {
        if (initialized) {
            return;
        }

        // FirebaseApp is initialized before Crashlytics and before setUserProperties first reaches
        // FirebaseAnalytics.
        FirebaseApp.initializeApp(this);
        Fabric.with(this, new Crashlytics());

        initTracker();

        AdManager.init(this);

        setUserProperties();
        trackVersion();

        // ConfigValues is initialized before the module inits below, because initSmartLocker and
        // initNotificationAds read their configs from it.
        ConfigValues.init(this);
        recordLaunchTime();

        initAutoBoost();
        initGame();
        initBatteryOptimize();
        initAds();
        initSmartLocker();
        initSpy();
        initBuiScreen();
        initNotificationAds();

        initialized = true;
    }

    public static KoalaApplication getInstance() {
        return instance;
    }

    private void initTracker() {
        Tracker.configure(new Tracker.Configuration(this.getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                .setLogLevel(3)
                .setAttributionUpdateListener(new AttributionUpdateListener() {
                    @Override
                    public void onAttributionUpdated(final String attribution) {
                        Log.d("tracke", "str" + Tracker.getAttribution());
                        setUserProperties();
                        //首次安装
                        String time = AppUtils.getStringPref(KoalaApplication.this, "", "user_first_install_time_key");
                        if (TextUtils.isEmpty(time)) {
                            // Uses the default locale and time zone; in this class the stored text
                            // is only ever checked for emptiness.
                            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            Date date = Calendar.getInstance().getTime();
                            AppUtils.putStringPref(KoalaApplication.this, format.format(date), "user_first_install_time_key");
                            trackFirstOpen();
                        }
                    }
                }));
    }

    public void initAutoBoost() {
        // Interval that stays in place when the remote value disables the feature.
        long interval = 60L;
        int intervalConfig = AppConfig.getAutoBoostInterval();
        boolean enabled;
        // A negative remote value disables auto boost.
        if (intervalConfig < 0) {
            enabled = false;
        } else {
            enabled = true;
            // The remote value is multiplied by 60: a config of 30 gives an interval of 1800, and
            // 0 gives 0 with the feature still enabled.
            interval = intervalConfig * 60;
        }
        String interstitialOID = AdCache.getInstance().getDefaultAdId("auto_boost_interstitial_id");
        String adOID = AdCache.getInstance().getDefaultAdId("auto_boost_id");
        String filter = getResources().getString(R.string.filter_app);
        // The resource holds a comma-separated list; the List from Arrays.asList is fixed-size and
        // backed by this array.
        String[] filters = filter.split(",");

        List<String> filteredPackages = Arrays.asList(filters);
        AutoBoostSetting settings = new AutoBoostSetting.Builder()
                .setEnabled(enabled)
                .setInterval(interval)
                .setInterstitialOid(interstitialOID)
                .setAdOid(adOID)
                .setFilterPackages(filteredPackages)
                .setBatmobiId("YOUR_BATMOBI_PLACEMENT_ID")
                .setLaunchEmer(AppConfig.getLaunchEmer())
                .build();
        AutoBoostManager.init(getInstance(), settings);
    }

    private void initGame() {
        GameModule.init(this);
        // Zero or a positive value enables games and only a negative one disables them, unlike the
        // battery check below, where 0 disables.
        GameModule.setEnabled(AppConfig.getGameConfig() >= 0);
    }


    private void initBatteryOptimize() {
        boolean enableBatteryOptimize;
        // Only a strictly positive remote value turns battery optimization on.
        if (AppConfig.getBatteryOptimizeConfig() > 0) {
            enableBatteryOptimize = true;
        } else {
            enableBatteryOptimize = false;
        }

        // The optimize ad is set on regardless of the flag above, and the duration passed is
        // 30*60*1000 = 1,800,000.
        BatteryOptimizeManager.initBatteryManager(this, new BatteryOptimizeSetting.Builder()
                .setAdmobUnitId(AdCache.getInstance().getDefaultAdId("opt_battery_native_interstital_oid"))
                .setEnableBatteryOptimize(enableBatteryOptimize)
                .setEnableOptimizeAd(true)
                .setBatteryOptimizeDuration(30 * 60 * 1000)
                .setBatmobiInterstititalID("YOUR_BATMOBI_PLACEMENT_ID")
                .setLaunchEmer(AppConfig.getLaunchEmer())
                .build());

    }


    private void initAds() {
        // Unlike the other modules, these clean settings are fixed and read nothing from remote
        // config.
        CleanSetting setting = new CleanSetting.CleanSettingBuilder()
                .setScanAdId("YOUR_ADMOB_SCAN_AD_UNIT_ID")
                .setScanInterstitialId("YOUR_ADMOB_SCAN_INTERSTITIAL_UNIT_ID")
                .setCleanAdId("YOUR_ADMOB_CLEAN_AD_UNIT_ID")
                .setCleanInterstitialId("YOUR_ADMOB_CLEAN_INTERSTITIAL_UNIT_ID")
                .setEnabled(true).build();
        CleanSdk.init(getApplicationContext(), setting);
    }


    public void initSmartLocker() {
        SmartLockerSetting.Builder builder = new SmartLockerSetting.Builder();

        builder.setBannerOid(AdCache.getInstance().getDefaultAdId("smart_lock_banner_oid"));
        builder.setLockerOid(AdCache.getInstance().getDefaultAdId("smart_locker_oid"));
        // The locker config comes from ConfigValues, so ConfigValues.init must have run first, as
        // it does in initSdks.
        builder.setLockerConfig(ConfigValues.getSmartLockerConfig());
        builder.setBatmobiId("YOUR_BATMOBI_LOCKER_PLACEMENT_ID");
        builder.setLaunchEmer(AppConfig.getLaunchEmer());

        SmartLockerSetting settings = builder.build();
        SmartLocker.init(getApplicationContext(), settings);
    }


    public void initSpy() {
        // Both the enabled state and the interval come from SpyConfig, read with this context,
        // rather than from AppConfig.
        final boolean enabled = SpyConfig.isEnabled(this);
        long interval = SpyConfig.getInterval(this);
        String interstitialOID = AdCache.getInstance().getDefaultAdId("other_app_opened_interstitial_oid");

        SpyManager.init(this, new SpySetting.Builder()
                .setEnabled(enabled)
                .setInterval(interval)
                .setSceneId(SpyConfig.getSceneId())
                .setInterstitialOid(interstitialOID)
                .setBatmobiId("YOUR_BATMOBI_PLACEMENT_ID")
                .setLaunchEmer(AppConfig.getLaunchEmer())
                .build());
    }


    public void initBuiScreen() {

        BuiScreenManager.init(this, new BuiScreenSetting.Builder()
                .setScreenConfig(AppConfig.getPresentScreenConfig())
                .setOid(AdCache.getInstance().getDefaultAdId("present_screen_oid"))
                .setBatmobiId("YOUR_BATMOBI_PLACEMENT_ID")
                .setLaunchEmer(AppConfig.getLaunchEmer())
                .build());
    }

    public void initNotificationAds() {
        String oid = AdCache.getInstance().getDefaultAdId("notification_ad_oid");

        NotifyAdManager.init(this, new NotifyAdSetting.Builder()
                .setDebug(false)
                .setNotificationConfig(ConfigValues.getNotificationConfig())
                .setOid(oid)
                .setAdConfig(AppConfig.getNotificationAdConfig())
                .build());
    }

    private void setUserProperties() {
        // Called from initSdks and again on every attribution update, so the properties are
        // reapplied whenever attribution changes.
        getAnalytics().setUserProperty("channel", AppUtils.getChannel());
        getAnalytics().setUserProperty("store", "gp");
    }

    private void trackVersion() {
        String oldVersion = AppUtils.getStringPref(this, "", "app_version_name");
        // With the fixed literal comparison, the outer branch runs only when a version name is
        // already stored. On the first run the else branch just stores the current name. On later
        // runs a changed name is logged and stored: stored 1.2 and current 1.3 log event
        // gp_version_1.2 with label 1.2_1.3, then store 1.3. An unchanged name logs nothing.
        if (!"gp".equals("gp") || !TextUtils.isEmpty(oldVersion)) {
            String verName = AppUtils.getVersionName(this);
            if (!TextUtils.isEmpty(oldVersion) && !verName.equals(oldVersion)) {
                EventLogger.logEvent("gp_version_" + oldVersion, oldVersion + "_" + verName, null);
                AppUtils.putStringPref(this, verName, "app_version_name");
            } else if (TextUtils.isEmpty(oldVersion)) {
                EventLogger.logEvent("gp_version_" + verName, verName + "_" + verName, null);
                AppUtils.putStringPref(this, verName, "app_version_name");
            }
        } else {
            AppUtils.putStringPref(this, AppUtils.getVersionName(this), "app_version_name");
        }
    }

    private void trackFirstOpen() {
        // Deferred through the handler from HandlerUtils instead of running inside the attribution
        // callback.
        HandlerUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Any exception inside, for example if the installer name comes back null, is
                // swallowed, and the events not yet sent are skipped.
                try {
                    String installSource = "x";
                    // Any installer name containing the Play Store package counts as gp and
                    // everything else as x; install_gp below then becomes 1 or 0 to match.
                    if (AppUtils.getInstallerPackageName(KoalaApplication.this).contains("com.android.vending")) {
                        installSource = "gp";
                    }

                    EventLogger.logEvent("CATEGORY_FIRST_OPEN_" + AppUtils.getVersionName(KoalaApplication.this), installSource, null);
                    Map<String, String> param = new HashMap<>();
                    param.put("install_gp", "gp".equals(installSource) ? "1" : "0");
                    ProductTracker.track(KoalaApplication.this, "product_adopen", "", param);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create one FirebaseAnalytics reference and share
     * it; it is fetched lazily on first use.
     */
    public synchronized FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        return analytics;
    }

    /**
     * Scans the running processes for the given pid and returns that process's name, or null when
     * the system returns no list or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void recordLaunchTime() {
        // 0 marks the value as not set, so the first launch time is written once and kept on every
        // later launch.
        long launchTime = AppUtils.getLongPref(this, 0L, "LAUNCH_TIME");
        if (launchTime == 0L) {
            AppUtils.putLongPref(this, System.currentTimeMillis(), "LAUNCH_TIME");
        }
    }

    public long getLaunchTime() {
        // Caches the preference once it holds a non-zero value; while it is still 0, each call
        // reads the preference again.
        if (cachedLaunchTime == 0) {
            cachedLaunchTime = AppUtils.getLongPref(this, 0L, "LAUNCH_TIME");
        }
        return cachedLaunchTime;
    }
}
