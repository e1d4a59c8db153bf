package com.xyz.clean.master.ad;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Sizes the junk the app can reach: the contents of its own cache folders.
 */
public class ScanManager {

    private static final ScanManager INSTANCE = new ScanManager();

    private Context context;
    private volatile long junkSize;

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    /**
     * With scanNow, the junk is sized on a worker thread, so the figure is ready for the cleaner
     * and the notification.
     */
    public void init(Context context, boolean scanNow) {
        this.context = context.getApplicationContext();
        if (scanNow) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    scan();
                }
            });
        }
    }

    public List<File> getJunkDirs() {
        List<File> dirs = new ArrayList<>();
        dirs.add(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            dirs.add(context.getExternalCacheDir());
        }
        return dirs;
    }

    public long scan() {
        long size = 0;
        for (File dir : getJunkDirs()) {
            size += sizeOf(dir.listFiles());
        }
        junkSize = size;
        return size;
    }

    public long getJunkSize() {
        return junkSize;
    }

    private static long sizeOf(File[] files) {
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? sizeOf(file.listFiles()) : file.length();
            }
        }
        return size;
    }
}
