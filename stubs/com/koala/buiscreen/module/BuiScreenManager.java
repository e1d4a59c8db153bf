// Stand-in for the present-screen module: logs the settings it is given.
package com.koala.buiscreen.module;

import android.content.Context;
import android.util.Log;

public class BuiScreenManager {

    public static synchronized void init(Context ctx, BuiScreenSetting buiScreenSetting) {
        Log.d("BuiScreen", "init " + buiScreenSetting);
    }
}
