/*
 * A panel of three donut gauges for memory, storage and battery: memory and storage usage are read
 * once when the view is built, while the battery gauge is updated by a receiver for
 * battery-changed broadcasts that is registered only while the view is attached to a window.
 * Tapping a gauge or its label first asks the StatusClickListener whether it handles that action;
 * with no listener, or when it returns false, memory and storage taps show a result with a random
 * cleaned amount and battery taps start battery optimizing.
 */
package com.xyz.clean.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.xinmei.base.view.DonutProgress;
import com.xinmei.battery.module.BatteryOptimizeManager;
import com.xyz.clean.R;
import com.xyz.clean.b.CleanSdk;
import com.xyz.clean.c.MemoryUtil;
import com.xyz.clean.c.StorageInfo;

import java.util.Random;

public class PhoneStatusView extends FrameLayout implements View.OnClickListener {

    private DonutProgress batteryProgress;
    private StatusClickListener listener;
    private IntentFilter batteryFilter;
    private BatteryReceiver batteryReceiver;
    /**
     * Kept from construction so the same context registers and unregisters the receiver.
     */
    private Context context;

    public PhoneStatusView(Context context) {
        super(context);
        init(context);
    }

    public PhoneStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhoneStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.clean_phone_status, this);

        DonutProgress memoryProgress = findViewById(R.id.memoryProgress);
        DonutProgress storageProgress = findViewById(R.id.storageProgress);
        batteryProgress = findViewById(R.id.batteryProgress);

        memoryProgress.setProgress(MemoryUtil.getMemoryUsagePercent(context));
        storageProgress.setProgress(StorageInfo.getStorageUsagePercent());

        batteryReceiver = new BatteryReceiver();
        batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        memoryProgress.setOnClickListener(this);
        storageProgress.setOnClickListener(this);
        batteryProgress.setOnClickListener(this);
        findViewById(R.id.memoryTV).setOnClickListener(this);
        findViewById(R.id.storageTV).setOnClickListener(this);
        findViewById(R.id.batterTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.memoryProgress || id == R.id.memoryTV) {
            // A listener that returns true handles the tap itself and the default result is
            // skipped.
            if (listener == null || !listener.canCleanMemory()) {
                // Take a random share of the used memory, or a random size when it is unknown
                long memoryUsed = MemoryUtil.getUsedMemory(getContext());
                long value;
                if (memoryUsed > 0) {
                    // nextInt(20) + 20 gives 20 to 39 percent; dividing by 100 first drops the
                    // remainder, e.g. 1,000,000,050 bytes used at 30 percent gives 10,000,000 * 30
                    // = 300,000,000.
                    value = memoryUsed / 100 * (new Random().nextInt(20) + 20);
                } else {
                    // Fallback of 200 to 699 MiB; the final 1024L makes the last multiplication a
                    // long one.
                    value = (new Random().nextInt(500) + 200) * 1024 * 1024L;
                }
                CleanSdk.showResult(context, 1, value);
            }
        } else if (id == R.id.storageProgress || id == R.id.storageTV) {
            if (listener == null || !listener.canCleanStorage()) {
                long storageUsed = StorageInfo.getUsedStorage();
                long value;
                if (storageUsed > 0) {
                    // Storage uses a smaller share, 5 to 14 percent of the used bytes, with the
                    // same fallback size when usage is unknown.
                    value = storageUsed / 100 * (new Random().nextInt(10) + 5);
                } else {
                    value = (new Random().nextInt(500) + 200) * 1024 * 1024L;
                }
                CleanSdk.showResult(context, 2, value);
            }
        } else if (id == R.id.batteryProgress || id == R.id.batterTV) {
            if (listener == null || !listener.canOptimizeBattery()) {
                BatteryOptimizeManager.startOptimizing();
            }
        }
    }

    /**
     * Overloads View.setOnClickListener with another parameter type, so it only sets the status
     * listener and leaves the view's own click handling unchanged.
     */
    public void setOnClickListener(StatusClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Battery-changed is a sticky broadcast, so the receiver gets the current level right
        // after registering and the gauge is filled without waiting for a change.
        context.registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            // receiver was not registered
        }
        super.onDetachedFromWindow();
    }

    public interface StatusClickListener {
        boolean canCleanMemory();

        boolean canCleanStorage();

        boolean canOptimizeBattery();
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Level is turned into a percent with float division, e.g. level 45 on scale 50
                // gives 90; a missing level defaults to 0 and gives 0.
                int ratio = (int) (current * 100f / total);
                batteryProgress.setProgress(ratio);
            }
        }
    }
}
