// Stand-in for the auto-boost module: keeps the settings it is given and logs them.
package com.koala.autoboost.module;

import android.content.Context;
import android.util.Log;

public class AutoBoostManager {

    private static AutoBoostSetting setting;

    public static synchronized void init(Context ctx, AutoBoostSetting autoBoostSetting) {
        setting = autoBoostSetting;
        Log.d("AutoBoost", "init " + autoBoostSetting);
    }

    public static synchronized AutoBoostSetting getSetting() {
        return setting;
    }
}
