/*
 * On opening, it starts the battery optimiser, stores the cooling time that DeviceStatus.isCooled
 * checks for thirty minutes, and shows the temperature from the sticky battery broadcast.
 */
package com.xyz.clean.master;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.xinmei.battery.module.BatteryOptimizeManager;
import com.xyz.clean.master.ad.DeviceStatus;
import com.xyz.clean.master.base.BaseActivity;

/**
 * Starts battery optimising and shows the battery temperature.
 */
public class CoolerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler);
        BatteryOptimizeManager.startOptimizing();
        DeviceStatus.markCooled(this);
        // The sticky broadcast holds the temperature in tenths of a degree Celsius.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing broadcast or extra reads as 0. For 352 tenths, 35.2 is passed to the
        // cooler_temperature string.
        int tenths = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        ((TextView) findViewById(R.id.temperatureTV)).setText(getString(R.string.cooler_temperature, tenths / 10f));
    }
}
