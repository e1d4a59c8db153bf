// Stand-in for the other-app-opened (spy) module: keeps the settings it is given and logs them.
package com.koala.spy.module;

import android.content.Context;
import android.util.Log;

public class SpyManager {

    private static SpySetting setting;

    public static synchronized void init(Context ctx, SpySetting spySetting) {
        setting = spySetting;
        Log.d("Spy", "init " + spySetting);
    }

    public static synchronized SpySetting getSetting() {
        return setting;
    }
}
