// Stand-in for the maker's game module: keeps the enabled flag it is given and logs it.
package com.xinmei.game.module;

import android.content.Context;
import android.util.Log;

public class GameModule {

    private static boolean enabled;

    public static synchronized void init(Context ctx) {
        Log.d("GameModule", "init");
    }

    public static synchronized void setEnabled(boolean on) {
        enabled = on;
        Log.d("GameModule", "enabled=" + on);
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }
}
