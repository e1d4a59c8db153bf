/*
 * Reports device RAM: total, available, used and a usage percentage. Total comes from
 * ActivityManager on Lollipop and later, or from the first line of /proc/meminfo before that. It
 * is cached in a static field once a positive value has been read. Used is that total minus
 * ActivityManager's available figure. Failures are swallowed and yield 0. The percentage falls
 * back to a random value when either input is not positive.
 */
package com.xyz.clean.c;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class MemoryUtil {
    private static long cachedTotalMem = 0;

    @SuppressLint("ObsoleteSdkInt")
    public static long getTotalMemory(Context context) {
        // Zero means not yet read, or every read so far failed, so a failed lookup is retried on
        // the next call.
        if (cachedTotalMem > 0) {
            return cachedTotalMem;
        }
        long totalRam = 0;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cachedTotalMem = readTotalMemFromProc();
            } else {
                ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                cachedTotalMem = memoryInfo.totalMem;
            }
            // Reached only when nothing above threw. Otherwise 0 is returned.
            totalRam = cachedTotalMem;
        } catch (Exception e) {
            // Ignore
        }
        return totalRam;
    }

    // 读取/proc/meminfo首行（kB）并换算为字节
    private static long readTotalMemFromProc() {
        long total = 0;
        try {
            File file = new File("/proc/meminfo");
            FileInputStream inputStream = new FileInputStream(file);
            String line;
            try {
                // The finally block closes the file stream even when readLine throws.
                line = new BufferedReader(new InputStreamReader(inputStream)).readLine();
            } finally {
                inputStream.close();
            }
            StringBuilder sb = new StringBuilder();
            for (char c : line.toCharArray()) {
                if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }
            // A first line such as "MemTotal: 3809228 kB" yields the digits 3809228, and 3809228 *
            // 1024 = 3,900,649,472 bytes. A null or digit-free line throws and is caught below, so
            // the method returns 0.
            total = Long.parseLong(sb.toString()) * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    // 已用内存大小
    public static long getUsedMemory(Context context) {
        long totalMemory = getTotalMemory(context);
        long availableMemory = getAvailableMemory(context);
        // Available memory is queried on every call, while total comes from the cache after its
        // first successful read.
        return totalMemory - availableMemory;
    }

    // 可用内存大小
    public static long getAvailableMemory(Context context) {
        long availableMem = 0;
        try {
            ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memInfo);
            // A non-positive availMem is reported as 0.
            availableMem = memInfo.availMem > 0 ? memInfo.availMem : 0;
        } catch (Exception e) {
            // Ignore
        }
        return availableMem;
    }

    // 内存已用百分比，取不到时随机返回60~79
    public static int getMemoryUsagePercent(Context context) {
        long usedMemory = getUsedMemory(context);
        long totalMemory = getTotalMemory(context);
        if (usedMemory > 0 && totalMemory > 0) {
            // Multiplying before dividing keeps the integer result. For used 3,000 and total
            // 4,000, 300,000 / 4,000 = 75, whereas 3,000 / 4,000 would truncate to 0 first.
            return (int) ((usedMemory * 100) / totalMemory);
        } else {
            // A fresh Random on each call, so repeated calls with failing inputs can return
            // different values.
            return 60 + new Random().nextInt(20);
        }
    }
}
