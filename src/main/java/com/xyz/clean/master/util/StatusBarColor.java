/*
 * Tints an activity's status bar on platforms that support it.
 */
package com.xyz.clean.master.util;

import android.app.Activity;
import android.os.Build;

public class StatusBarColor {

    public static void apply(Activity activity, int color) {
        // setStatusBarColor exists only from Lollipop on, so older devices keep their bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
