/*
 * Drives the app's screens the way a user reaches them: each test builds the home screen, clicks
 * one of its tiles, checks which screen was started and builds that screen from the captured
 * intent. The helpers open, start and next share the application's single queue of started
 * activities, so that queue must be drained before a click for the next intent read to be the
 * click's own. Tests then check what each screen did to device state, such as cache files,
 * processes, Wi-Fi or preferences, and which follow-up screen or intent it produced, such as the
 * optimise-result screen with its type and value extras.
 */
package com.xyz.clean.master;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xinmei.battery.module.BatteryOptimizeManager;
import com.xyz.clean.master.ad.DeviceStatus;
import com.xyz.clean.master.ad.ScanManager;
import com.xyz.clean.master.applock.AppLockUtils;
import com.xyz.clean.master.applock.ui.AppLockSelectActivity;
import com.xyz.clean.master.applock.ui.AppLockUnlockActivity;
import com.xyz.clean.master.wifi.WifiOffActivity;
import com.xyz.clean.master.wifi.WifiScanResultActivity;
import com.xyz.clean.ui.OptimizeResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The Robolectric application whose shadow records started activities; every helper reads that
     * one queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the home screen, taps the view and starts the screen that it opens. */
    private <T extends Activity> T open(int viewId, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up the home screen may start activities of its own; draining them first makes
        // the intent taken after the click the one the click produced.
        while (next() != null) { }
        home.findViewById(viewId).performClick();
        return start(screen, next());
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails at once when the click started some other screen; the intent must name an explicit
        // component, or getComponent() returns null and this line throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the target with the very intent that was started, so its extras reach onCreate.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent next() {
        // Runs posted main-thread work first, since a screen may start the next activity from a
        // posted task rather than directly.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when nothing more was started; each call removes the intent it returns.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertCleanResult(int type, long value) {
        Intent result = next();
        assertEquals(OptimizeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(type, result.getIntExtra("type", 0));
        // A negative value skips the size check for results whose amount the test cannot predict;
        // the -1 default makes a missing extra fail rather than match.
        if (value >= 0) assertEquals(value, result.getLongExtra("value", -1));
    }

    @Test
    public void cleanerDeletesCacheFilesAndOpensStorageResultWithTheirSize() throws Exception {
        File dir = new File(app.getCacheDir(), "dir");
        assertTrue(dir.mkdirs());
        // 300 bytes sit in a subdirectory and 40 at the top level, so the expected total of 340
        // shows that nested folders are counted too.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a"))) { out.write(new byte[300]); }
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "b"))) { out.write(new byte[40]); }
        assertFalse(DeviceStatus.isJunkCleaned(app));
        CleanerActivity cleaner = open(R.id.junkContainer, CleanerActivity.class);
        // The whole cache directory, subfolder included, must be emptied.
        assertEquals(0, app.getCacheDir().list().length);
        // Type 2 is expected for the storage result, with value 300 + 40 = 340 bytes freed.
        assertCleanResult(2, 340);
        assertEquals(0, ScanManager.getInstance().getJunkSize());
        assertTrue(DeviceStatus.isJunkCleaned(app));
        assertTrue(cleaner.isFinishing());
    }

    @Test
    public void boostKillsOtherAppsButNotOursAndOpensMemoryResult() {
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // One other package and this app itself; our package is listed last, so if it were killed
        // it would be the last kill recorded.
        shadowOf(am).setProcesses(Arrays.asList(
                new RunningAppProcessInfo("com.other", 2, new String[]{"com.other"}),
                new RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()})));
        open(R.id.boostContainer, BoostActivity.class);
        // The shadow keeps only the last package passed to killBackgroundProcesses, so com.other
        // here shows the loop skipped our own package.
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
        // Memory result has type 1; -1 skips the value, as the freed amount is not fixed here.
        assertCleanResult(1, -1);
        assertTrue(DeviceStatus.isBoosted(app));
    }

    @Test
    public void coolerStartsOptimisingMarksCooledAndShowsTemperature() {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 385 should appear on screen as
        // 38.5; the broadcast is sticky so the screen can still read it when it registers later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 385));
        // The count is static, so it is read first rather than assumed to be zero.
        int starts = BatteryOptimizeManager.getStartCount();
        CoolerActivity cooler = open(R.id.coolerContainer, CoolerActivity.class);
        assertEquals(starts + 1, BatteryOptimizeManager.getStartCount());
        assertTrue(DeviceStatus.isCooled(app));
        assertTrue(((TextView) cooler.findViewById(R.id.temperatureTV)).getText().toString().contains("38.5"));
    }

    /**
     * Types a passcode and confirms it as a user would; toasts and started screens are left for
     * the caller to check.
     */
    private void enter(Activity a, String code) {
        ((EditText) a.findViewById(R.id.passcodeET)).setText(code);
        a.findViewById(R.id.okButton).performClick();
    }

    @Test
    public void passcodeIsSetTwiceThenCheckedAndEmptyOrWrongOnesAreRefused() {
        AppLockUnlockActivity lock = open(R.id.appLockIV, AppLockUnlockActivity.class);
        enter(lock, "");
        assertEquals(app.getString(R.string.app_lock_empty), ShadowToast.getTextOfLatestToast());
        // A confirmation that differs from the first entry is refused with the wrong-passcode
        // toast and does not unlock the list.
        enter(lock, "1234");
        enter(lock, "4321");
        assertEquals(app.getString(R.string.app_lock_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(AppLockUtils.canOpenAppList(app));
        // After the mismatch this entry is taken as a new first choice: nothing opens until it is
        // repeated.
        enter(lock, "1234");
        assertNull(next());
        enter(lock, "1234");
        assertTrue(AppLockUtils.canOpenAppList(app));
        assertTrue(lock.isFinishing());
        assertEquals(AppLockSelectActivity.class.getName(), next().getComponent().getClassName());

        // A fresh screen now finds the saved passcode, so a single entry is checked against it
        // rather than starting a new setup.
        lock = Robolectric.buildActivity(AppLockUnlockActivity.class).setup().get();
        enter(lock, "1111");
        assertEquals(app.getString(R.string.app_lock_wrong), ShadowToast.getTextOfLatestToast());
        // A wrong code starts nothing.
        assertNull(next());
        enter(lock, "1234");
        assertEquals(AppLockSelectActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void wifiOffTurnsWifiOnThenTheTileShowsTheConnection() {
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // With Wi-Fi off, the traffic tile leads to the Wi-Fi-off screen; further down, the same
        // tile leads to the scan result screen once Wi-Fi is on.
        WifiOffActivity off = open(R.id.trafficGuideContainer, WifiOffActivity.class);
        off.findViewById(R.id.wifiOnButton).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(off.isFinishing());

        // A connection with known name, speed and signal is set on the shadow so the result screen
        // has fixed values to show.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setLinkSpeed(54);
        shadowOf(info).setRssi(-60);
        shadowOf(wifi).setConnectionInfo(info);
        WifiScanResultActivity on = open(R.id.trafficGuideContainer, WifiScanResultActivity.class);
        String shown = ((TextView) on.findViewById(R.id.connectionTV)).getText().toString();
        // The message carries the shown text so a failure prints what the screen said; the newline
        // checks that the network name ends its own line.
        assertTrue(shown, shown.contains("Network: HomeNet\n") && shown.contains("54 Mbps") && shown.contains("-60 dBm"));
    }

    @Test
    public void ratingAtOrAboveFourOpensStoreAndBelowSendsFeedback() {
        RatingStarActivity rate = open(R.id.rateContainer, RatingStarActivity.class);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        assertTrue(rate.isFinishing());
        // The finished screen is rebuilt from its own intent to try a second rating.
        rate = start(RatingStarActivity.class, rate.getIntent());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Recipients must come from the feedback_email array resource.
        assertArrayEquals(app.getResources().getStringArray(R.array.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void privacyAgreeDisagreeAndLinkOpensPolicyInWebView() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // Agree and disagree each finish the screen, differing only in the result code they set.
        policy.findViewById(R.id.agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        assertTrue(policy.isFinishing());
        policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        policy.findViewById(R.id.disagree).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(policy).getResultCode());
        assertTrue(policy.isFinishing());

        // The link is read from the second, already finishing instance; its views still exist, so
        // text and span can be inspected.
        TextView link = policy.findViewById(R.id.link);
        Spanned text = (Spanned) link.getText();
        // Takes the first clickable span and checks that it covers exactly the words Privacy
        // Policy, not the whole sentence.
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        // onClick is called directly, as a tap on the span's words would.
        span.onClick(link);
        WebViewActivity web = start(WebViewActivity.class, next());
        // The web screen is expected to load the policy URL and to title its toolbar with the
        // link's words.
        assertEquals("https://www.example.com/privacy", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle());
    }
}
