/*
 * Static entry point. init must run before showResult: it stores the settings and starts AdManager
 * once with the application context. showResult then launches OptimizeResultActivity with the
 * result type and value as extras.
 */
package com.xyz.clean.b;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xinmei.space.ad.AdManager;
import com.xyz.clean.ui.OptimizeResultActivity;

public class CleanSdk {
    static public boolean enabled = true;
    static private CleanSetting settings;

    static public void init(Context context, CleanSetting cleanSetting) {
        if (context == null || cleanSetting == null) {
            throw new RuntimeException("context and cleanSetting should not be null");
        }
        settings = cleanSetting;
        // Guarded so a repeated init does not set up AdManager again, while settings is replaced
        // on every call.
        if (!AdManager.initialized) {
            AdManager.init(context.getApplicationContext());
        }
    }


    static public CleanSetting getSettings() {
        return settings;
    }

    static public void showResult(Context context, int type, long value) {
        if (settings == null) {
            Log.e("CleanSDK", "You should init CleanSDK first");
            return;
        }
        Intent intent = new Intent(context, OptimizeResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        // NEW_TASK lets the activity start from a non-activity context such as an Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
