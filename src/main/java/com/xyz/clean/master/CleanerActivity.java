package com.xyz.clean.master;

import android.os.Bundle;

import com.xyz.clean.b.CleanSdk;
import com.xyz.clean.master.ad.DeviceStatus;
import com.xyz.clean.master.ad.ScanManager;
import com.xyz.clean.master.base.BaseActivity;

import java.io.File;

/**
 * Deletes the junk the app can reach (the contents of its cache folders) and opens the clean
 * SDK's storage result with the bytes freed.
 */
public class CleanerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanManager scanManager = ScanManager.getInstance();
        long before = scanManager.scan();
        for (File dir : scanManager.getJunkDirs()) {
            deleteContents(dir);
        }
        // Sizing again also refreshes the junk figure that the notification shows.
        long freed = before - scanManager.scan();
        DeviceStatus.markJunkCleaned(this);
        CleanSdk.showResult(this, 2, freed);
        finish();
    }

    /** Deletes what dir holds, keeping dir itself. */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }
}
