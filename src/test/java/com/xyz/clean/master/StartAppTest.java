/*
 * Renders the home screen at a fixed 360 by 640 dp xhdpi size with native graphics, fed this
 * machine's memory figures, then prints its visible texts and memory gauge and saves the drawn
 * window as a PNG. It passes when the bitmap compresses and the texts include the Wi-Fi boost
 * label.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.clean.c.MemoryUtil;
import com.xyz.clean.master.ad.DeviceStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The README's start: the app as a user opens it, its home screen printed and drawn to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void showsHomeScreen() throws Exception {
        // The device's memory is this machine's, as /proc/meminfo tells it.
        String meminfo = new String(Files.readAllBytes(Paths.get("/proc/meminfo")));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // /proc/meminfo gives kB, so each figure is multiplied by 1024 to get the bytes MemoryInfo
        // holds; a missing key yields 0.
        memory.totalMem = kiloBytes(meminfo, "MemTotal") * 1024;
        memory.availMem = kiloBytes(meminfo, "MemAvailable") * 1024;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // cachedTotalMem is a static field of MemoryUtil, so it is reset to 0 here; otherwise a
        // value left from earlier in the process could be used instead of the memory info set
        // above.
        ReflectionHelpers.setStaticField(MemoryUtil.class, "cachedTotalMem", 0L);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1.5 s of main-looper time lets posted and delayed startup work run before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Home screen texts:" + texts);
        System.out.println("Memory used (the gauge): " + DeviceStatus.getMemoryUsedPercent(activity) + "%");

        // The decor view's size after layout sets the bitmap size; ARGB_8888 keeps full colour for
        // the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under the directory the test runs from.
        File out = new File("target/screenshots/home.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("Home screen drawn to " + out.getAbsolutePath());
        assertTrue(texts.toString().contains(activity.getString(R.string.wifi_boost)));
    }

    private static long kiloBytes(String meminfo, String key) {
        // Matches lines such as "MemTotal:  16384 kB" and captures the number; only the first
        // match counts.
        Matcher matcher = Pattern.compile(key + ":\\s+(\\d+)").matcher(meminfo);
        return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with all its children, so only what a
        // user could see is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text goes on its own indented line.
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
