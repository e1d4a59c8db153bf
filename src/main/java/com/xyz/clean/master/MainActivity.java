/*
 * Home screen of the app: it shows a memory-usage gauge, feature tiles and a navigation drawer,
 * and sends each tap to a feature screen. onCreate wires the views, starts background services,
 * shows an ad cached for this screen, shows the locker guide once and asks for permission groups.
 * It then opens PrivacyPolicyActivity for a result until the user has agreed, and declining
 * finishes this activity. onResume recolors the screen from current memory usage and runs the tip
 * animation, which onPause pauses and onDestroy cancels. Most tiles open either a result screen or
 * a scanning screen, depending on whether DeviceStatus reports the task as already done.
 */
package com.xyz.clean.master;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.xinmei.insurance.module.InsuranceAd;
import com.xinmei.space.ad.AdManager;
import com.xinmei.space.ad.AdShowOptions;
import com.xyz.clean.master.ad.AdCache;
import com.xyz.clean.master.ad.DeviceStatus;
import com.xyz.clean.master.ad.ScanManager;
import com.xyz.clean.master.applock.AppLockService;
import com.xyz.clean.master.applock.AppLockUtils;
import com.xyz.clean.master.applock.ui.AppLockSelectActivity;
import com.xyz.clean.master.applock.ui.AppLockUnlockActivity;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.config.common.AdInitializer;
import com.xyz.clean.master.config.common.AppConfig;
import com.xyz.clean.master.util.AnimationUtils;
import com.xyz.clean.master.util.AppUtils;
import com.xyz.clean.master.util.EventLogger;
import com.xyz.clean.master.util.IntentResolver;
import com.xyz.clean.master.util.StatusBarColor;
import com.xyz.clean.master.util.UpdateUtils;
import com.xyz.clean.master.security.AntiVirusActivity;
import com.xyz.clean.master.service.MobileInfoObserveService;
import com.xyz.clean.master.view.StatusView;
import com.xyz.clean.master.wifi.WifiOffActivity;
import com.xyz.clean.master.wifi.WifiScanResultActivity;
import com.xyz.permission.PermissionUtils;
import com.xyz.smartlocker.sdk.SmartLocker;
import com.xyz.wifi.util.WifiUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that lets onActivityResult tell the privacy policy result apart from others.
     */
    private static final int REQUEST_PRIVACY_POLICY = 1;

    private DrawerLayout drawerLayout;
    private View mainLayout;
    private View junkContainer;
    private AppCompatImageView junkIV;
    private View trafficGuideContainer;
    private AppCompatImageView trafficGuideIV;
    private TextView trafficGuideTV;
    private View trafficGuideTipIV;
    private View boostContainer;
    private AppCompatImageView boostIV;
    private View coolerContainer;
    private AppCompatImageView coolerIV;
    private ImageView appLockIV;
    private View navHeaderContainer;
    private StatusView statusView;
    private ImageView navHeaderIV;
    private View statusContainer;

    /**
     * Created on the first onResume that shows the tip, then reused; it stays null if the tip is
     * never shown.
     */
    private Animator tipAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowStyle(this);

        // Ad setup runs before the layout is inflated and before showNativeInterstitial looks for
        // a cached ad.
        AdInitializer.init(this);

        setContentView(R.layout.activity_main);

        // initViews must run before setClickListeners and before the first onResume, because both
        // use the fields it fills.
        initViews();
        setClickListeners();
        startBackgroundServices();
        doNothing();

        // Any non-empty NOTIFICATION_NAME extra counts as an open from a notification; the value
        // itself is used only for this check.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("NOTIFICATION_NAME"))){
            EventLogger.logEvent("CATEGORY_CLICK" ,"NOTIFICATION_MAIN_CLICK", null);
        }

        showNativeInterstitial();

        // The guide is shown at most once: locker_guided is set right after the first showing, so
        // later starts skip it even when DeviceStatus still allows it.
        if(DeviceStatus.shouldShowLockerGuide(this.getApplicationContext()) && !AppUtils.getBooleanPref(this.getApplicationContext(), false, "locker_guided")){
            SmartLocker.showGuide(this, 0);
            AppUtils.putBooleanPref(this.getApplicationContext(), true, "locker_guided");
        }

        requestPermissions();

        // Until the policy is agreed to, it is shown over the home screen on every start.
        if (!AppUtils.getBooleanPref(this.getApplicationContext(), false, "privacy_agreed")) {
            startActivityForResult(new Intent(this, PrivacyPolicyActivity.class), REQUEST_PRIVACY_POLICY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PRIVACY_POLICY) {
            // Only an explicit agree stores the flag. Disagree or the back key return
            // RESULT_CANCELED, which finishes this screen, and the policy is asked for again on
            // the next start.
            if (resultCode == RESULT_OK) {
                AppUtils.putBooleanPref(this.getApplicationContext(), true, "privacy_agreed");
            } else {
                finish();
            }
        }
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        mainLayout = findViewById(R.id.mainLayout);
        navHeaderContainer = findViewById(R.id.navHeaderContainer);
        statusContainer = findViewById(R.id.statusContainer);
        navHeaderIV = findViewById(R.id.navHeaderIV);
        statusView = findViewById(R.id.statusView);

        junkContainer = findViewById(R.id.junkContainer);
        junkIV = findViewById(R.id.junkIV);
        trafficGuideContainer = findViewById(R.id.trafficGuideContainer);
        trafficGuideIV = findViewById(R.id.trafficGuideIV);
        trafficGuideTipIV = findViewById(R.id.trafficGuideTipIV);
        trafficGuideTV = findViewById(R.id.trafficGuideTV);
        boostContainer = findViewById(R.id.boostContainer);
        boostIV = findViewById(R.id.boostIV);
        coolerContainer = findViewById(R.id.coolerContainer);
        coolerIV = findViewById(R.id.coolerIV);
        appLockIV = findViewById(R.id.appLockIV);

        statusView.setInfoText(getString(R.string.used));

        // toolbar is not declared in this class, so it comes from BaseActivity; syncState makes
        // the drawer icon match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    private void updateStatus() {
        // Uses the same check as onClick, so the tile shows the screen that a tap on it opens, as
        // long as that setting does not change in between.
        if (DeviceStatus.isSecurityGuideEnabled()) {
            trafficGuideIV.setImageResource(R.drawable.home_virus);
            trafficGuideTV.setText(getResources().getString(R.string.security));
        } else {
            trafficGuideIV.setImageResource(R.drawable.ic_wifi_boost);
            trafficGuideTV.setText(getResources().getString(R.string.wifi_boost));
        }
        int progress = DeviceStatus.getMemoryUsedPercent(this.getApplicationContext());
        statusView.setProgress(progress);

        int color;
        // Above 70 percent used the screen turns red, otherwise blue: 71 gives red, 70 gives blue.
        // Both branches set the same views, so no color from an earlier call is left behind.
        if (progress > 70) {
            color = ContextCompat.getColor(this.getApplicationContext(), R.color.home_red);
            StatusBarColor.apply(this, color);
            mainLayout.setBackgroundResource(R.drawable.home_main_danger_bg);
            navHeaderContainer.setBackgroundColor(color);
            navHeaderIV.setImageResource(R.drawable.ic_nav_red);

            statusView.setTextColor(color);
            statusView.setBoostDrawable(ContextCompat.getDrawable(this, R.drawable.red_rocket));
        } else {
            color = ContextCompat.getColor(this.getApplicationContext(), R.color.home_blue);
            StatusBarColor.apply(this, color);
            mainLayout.setBackgroundResource(R.drawable.home_main_safe_bg);
            navHeaderContainer.setBackgroundColor(color);
            navHeaderIV.setImageResource(R.drawable.ic_nav);

            statusView.setTextColor(color);
            statusView.setBoostDrawable(ContextCompat.getDrawable(this, R.drawable.blue_rocket));
        }
    }

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    private void startBackgroundServices() {
        ScanManager.getInstance().init(getApplicationContext(), true);
        // getInstance() is non-null only when KoalaApplication's onCreate ran in the package's
        // main process.
        KoalaApplication.getInstance().adsEnabled = true;
        startService(new Intent(this, MobileInfoObserveService.class));
        // The app lock service is started only while at least one app is locked.
        if (AppLockUtils.hasLockedApp(this)) {
            startService(new Intent(this, AppLockService.class));
        }
    }

    private void doNothing() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusView.resumeAnimation();
        updateStatus();
        // The tip dot stays visible until the traffic tile has been tapped once; onClick sets
        // traffic_tip_clicked on that tap.
        boolean tipClicked = AppUtils.getBooleanPref(this.getApplicationContext(), false, "traffic_tip_clicked");
        trafficGuideTipIV.setVisibility(tipClicked ? View.GONE : View.VISIBLE);
        if (trafficGuideTipIV.getVisibility() == View.VISIBLE) {
            if (null != tipAnimator) {
                // isPaused exists only from KITKAT on. The SDK check is evaluated first, so older
                // versions never call it and instead restart the animator that onPause cancelled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && tipAnimator.isPaused()) {
                    tipAnimator.resume();
                } else {
                    tipAnimator.start();
                }
            } else {
                // Built once and kept in the field; later onResume calls resume or restart this
                // animator instead of creating another one.
                tipAnimator = AnimationUtils.createRepeatAnimator(trafficGuideTipIV, ObjectAnimator.INFINITE, 1500, 0);
                tipAnimator.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The animation repeats without end, so it is cancelled here to stop it running on the
        // view after the activity is gone.
        if (null != tipAnimator) {
            tipAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resumeAnimation in onResume.
        statusView.pauseAnimation();
        if (null != tipAnimator && tipAnimator.isRunning()) {
            // From KITKAT on the animation is paused so onResume can continue it. Earlier versions
            // cancel it, and onResume starts it again from the beginning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                tipAnimator.pause();
            } else {
                tipAnimator.cancel();
            }
        }
    }

    private void setClickListeners() {
        junkContainer.setOnClickListener(this);
        trafficGuideContainer.setOnClickListener(this);
        boostContainer.setOnClickListener(this);
        coolerContainer.setOnClickListener(this);
        statusView.setOnClickListener(this);
        appLockIV.setOnClickListener(this);
        // These drawer items have no fields, so they are looked up here; each id must also have a
        // case in onClick.
        findViewById(R.id.settingsContainer).setOnClickListener(this);
        findViewById(R.id.updateContainer).setOnClickListener(this);
        findViewById(R.id.rateContainer).setOnClickListener(this);
        findViewById(R.id.feedbackContainer).setOnClickListener(this);
        findViewById(R.id.policyContainer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drawer entries that open a screen or link close the drawer so it is shut when the user
        // returns; the update entry leaves it open. The status gauge and the boost tile lead to
        // the same flow.
        switch (v.getId()) {
            case R.id.statusView:
                openBoost();
                break;
            case R.id.junkContainer:
                openJunkScreen();
                break;
            case R.id.trafficGuideContainer:
                if (DeviceStatus.isSecurityGuideEnabled()) {
                    openTrafficGuide();
                } else {
                    openWifi();
                }
                // Set whichever screen was opened, so the tip dot is hidden on the next onResume.
                AppUtils.putBooleanPref(this.getApplicationContext(), true, "traffic_tip_clicked");
                break;
            case R.id.boostContainer:
                openBoost();
                break;
            case R.id.appLockIV:
                openAppLock();
                break;
            case R.id.coolerContainer:
                openCooler();
                break;
            case R.id.settingsContainer:
                openSettings();
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.updateContainer:
                UpdateUtils.checkUpdate(this.getApplicationContext());
                break;
            case R.id.rateContainer:
                RatingStarActivity.start(this, 4, "");
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.feedbackContainer:
                AppUtils.sendFeedback(this.getApplicationContext(),
                        getResources().getStringArray(R.array.feedback_email),
                        getString(R.string.menu_feedback));
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.policyContainer:
                AppUtils.openUrl(this.getApplicationContext(), getString(R.string.terms_privacy));
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            default:
                break;
        }
    }

    private void openJunkScreen() {
        // Opens the result screen when junk is already cleaned, otherwise the scanning screen, and
        // logs which one was chosen.
        if (DeviceStatus.isJunkCleaned(this.getApplicationContext())) {
            startActivity(new Intent(this, ResultActivity.class));
            EventLogger.logEvent("CATEGORY_CLICK", "CLICK_JUNK_FILE_TO_RESULT", null);
        } else {
            Intent intent = new Intent(this, CleanerActivity.class);
            startActivity(intent);
            EventLogger.logEvent("CATEGORY_CLICK", "CLICK_JUNK_FILE_TO_SCANNING", null);
        }
    }

    private void openTrafficGuide() {
        EventLogger.logEvent("CATEGORY_GUIDE", "click_icon", null);

        // Nothing opens when the package name is empty or equals app_lock_guide; only the click
        // event above is logged.
        String pkg = AppConfig.getGuidePackageName();
        if (!TextUtils.isEmpty(pkg)) {
            if (!"app_lock_guide".equals(pkg)) {
                // With a launch intent the named app is started. Without one, AntiVirusActivity
                // gets the package name in the package_name extra.
                Intent intent = IntentResolver.getLaunchIntent(this, pkg);
                if (null == intent) {
                    Intent i = new Intent(this, AntiVirusActivity.class);
                    i.putExtra("package_name", pkg);
                    startActivity(i);
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    private void openBoost() {
        // Same result-or-scan choice as the junk tile, this time based on DeviceStatus.isBoosted.
        if (DeviceStatus.isBoosted(this.getApplicationContext())) {
            startActivity(new Intent(this, BoostResultActivity.class));
            EventLogger.logEvent("CATEGORY_CLICK", "CLICK_BOOST_TO_RESULT", null);
        } else {
            Intent intent = new Intent(this, BoostActivity.class);
            EventLogger.logEvent("CATEGORY_CLICK", "CLICK_BOOST_TO_SCANNING", null);
            startActivity(intent);
        }
    }

    private void openAppLock() {
        // When AppLockUtils allows it the app list opens directly; otherwise the passcode screen
        // comes first.
        if (AppLockUtils.canOpenAppList(this.getApplicationContext())) {
            startActivity(new Intent(this, AppLockSelectActivity.class));
            EventLogger.logEvent("CATEGORY_CLICK", "CLICK_APP_LOCK_TO_APPS", null);
        } else {
            startActivity(new Intent(this, AppLockUnlockActivity.class));
            EventLogger.logEvent("CATEGORY_CLICK", "CLICK_APP_LOCK_TO_PASSCODE", null);
        }
    }

    private void openCooler() {
        if (DeviceStatus.isCooled(this.getApplicationContext())) {
            startActivity(new Intent(this, CoolerResultActivity.class));
            // Unlike the other tiles, the target is logged as a third argument under CLICK_COOL.
            EventLogger.logEvent("CATEGORY_CLICK", "CLICK_COOL", "CLICK_COOL_TO_RESULT");
        } else {
            Intent intent = new Intent(this, CoolerActivity.class);
            EventLogger.logEvent("CATEGORY_CLICK", "CLICK_COOL", "CLICK_COOL_TO_SCANNING");
            startActivity(intent);
        }
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    private void openWifi() {
        Intent intent;
        // With Wi-Fi on the scan results open; with Wi-Fi off, a screen for the disabled state
        // opens.
        if (WifiUtils.isWifiEnabled(this.getApplicationContext())) {
            intent = new Intent(this, WifiScanResultActivity.class);
        } else {
            intent = new Intent(this, WifiOffActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press with the drawer shut reaches the default
        // handling.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void showNativeInterstitial() {
        // Null means no ad is cached under this key, and then nothing is shown.
        Object ad = AdCache.getInstance().takeLoadedAd("native_interstitial_open_self_oid");
        if (null != ad) {
            // Insurance and interstitial ads show themselves; any other object is handed to
            // AdManager under the same key.
            if (ad instanceof InsuranceAd) {
                ((InsuranceAd) ad).show();
            } else if (ad instanceof InterstitialAd) {
                ((InterstitialAd) ad).show();
            } else {
                // The ad choice position is 4 when the open-self config is -1 and 3 for any other
                // value; the ad is shown with a delay of 1200.
                int adChoicePos = AppConfig.getOpenSelfAdConfig() == -1 ? 4 : 3;
                AdManager.showAd("native_interstitial_open_self_oid", ad,
                        new AdShowOptions.Builder(adChoicePos).setDelay(1200).build());
            }
        }
    }

    private void requestPermissions() {
        // Asks for the storage, phone and camera groups. Neither callback does anything, so the
        // screen carries on the same way whether access is granted or denied.
        PermissionUtils
                .permission(Manifest.permission_group.STORAGE, Manifest.permission_group.PHONE,
                        Manifest.permission_group.CAMERA)
                .callback(new PermissionUtils.Callback() {

                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {
                    }
                }).request();
    }
}
