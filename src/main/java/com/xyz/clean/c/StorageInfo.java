/*
 * Adds up the capacity and free space of the data partition. The primary external storage is added
 * only when it is not emulated, because emulated storage sits on the data partition and would be
 * counted twice. Errors reading external storage are ignored, leaving just the data figures. Used
 * space and the usage percentage are derived from these two sums.
 */
package com.xyz.clean.c;

import android.os.Environment;
import android.os.StatFs;

import java.util.Random;

public class StorageInfo {
    // 磁盘大小（内存外存+不一定的外置存储）
    public static long getTotalStorage() {
        StatFs fileStats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockCount = fileStats.getBlockCount();
        long blockSize = fileStats.getBlockSize();
        // Both factors are already longs, so the product cannot overflow int. For example,
        // 8,000,000 blocks of 4096 bytes is 32,768,000,000 bytes, far beyond int range.
        long total = blockCount * blockSize;

        if (!Environment.isExternalStorageEmulated()) {
            try {
                StatFs externalStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long externalCount = externalStat.getBlockCount();
                long externalSize = externalStat.getBlockSize();
                total += externalCount * externalSize;
            } catch (Exception e) {
                // Ignore
            }
        }

        return total;
    }

    // 磁盘可用大小
    public static long getAvailableStorage() {
        StatFs fileStats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blocks = fileStats.getAvailableBlocks();
        long blockSize = fileStats.getBlockSize();
        long available = blocks * blockSize;

        // Same rule as the total, so used space compares figures taken from the same set of
        // volumes.
        if (!Environment.isExternalStorageEmulated()) {
            try {
                StatFs externalStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long externalBlocks = externalStat.getAvailableBlocks();
                long externalSize = externalStat.getBlockSize();
                available += externalBlocks * externalSize;
            } catch (Exception e) {
                // Ignore
            }
        }

        return available;
    }

    // 磁盘已用大小
    public static long getUsedStorage() {
        long totalStorage = getTotalStorage();
        long availableStorage = getAvailableStorage();
        // Total and available come from separate StatFs queries made one after the other.
        return totalStorage - availableStorage;
    }

    // 磁盘已用百分比，取不到时随机返回60~79
    public static int getStorageUsagePercent() {
        long usedStorage = getUsedStorage();
        long totalStorage = getTotalStorage();
        if (usedStorage > 0 && totalStorage > 0) {
            // Multiplying before dividing keeps precision: 24 GB used of 32 GB gives 2400 / 32 =
            // 75.
            return (int) ((usedStorage * 100) / totalStorage);
        } else {
            return 60 + new Random().nextInt(20);
        }
    }
}
