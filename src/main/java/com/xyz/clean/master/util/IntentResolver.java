package com.xyz.clean.master.util;

import android.content.Context;
import android.content.Intent;

public class IntentResolver {

    /**
     * Null when the package is not installed or has no launcher activity.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
