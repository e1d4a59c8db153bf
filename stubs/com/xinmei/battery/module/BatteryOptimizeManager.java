// Stand-in for the maker's battery optimising module: keeps its settings and counts and logs each optimising start.
package com.xinmei.battery.module;

import android.content.Context;
import android.util.Log;

public class BatteryOptimizeManager {

    private static final String TAG = "BatteryOptimize";
    private static BatteryOptimizeSetting setting;
    private static int startCount;

    public static synchronized void initBatteryManager(Context ctx, BatteryOptimizeSetting batterySetting) {
        setting = batterySetting;
        startCount = 0;
        Log.d(TAG, "init " + batterySetting);
    }

    public static synchronized void startOptimizing() {
        startCount++;
        Log.d(TAG, "startOptimizing #" + startCount + " enabled="
                + (setting != null && setting.isEnableBatteryOptimize()));
    }

    public static synchronized BatteryOptimizeSetting getSetting() {
        return setting;
    }

    /** Times startOptimizing ran since the last init. */
    public static synchronized int getStartCount() {
        return startCount;
    }
}
