// Stand-in for the present-screen module: keeps the settings it is given and logs them.
package com.koala.buiscreen.module;

import android.content.Context;
import android.util.Log;

public class BuiScreenManager {

    private static Context context;
    private static BuiScreenSetting setting;

    public static synchronized void init(Context ctx, BuiScreenSetting buiScreenSetting) {
        context = ctx.getApplicationContext();
        setting = buiScreenSetting;
        Log.d("BuiScreen", "init " + buiScreenSetting);
    }

    public static synchronized BuiScreenSetting getSetting() {
        return setting;
    }
}
