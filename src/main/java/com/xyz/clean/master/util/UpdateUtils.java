package com.xyz.clean.master.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UpdateUtils {

    /**
     * Opens this app's store page, where the newest version is offered.
     */
    public static void checkUpdate(Context context) {
        openStore(context, context.getPackageName());
    }

    public static void openStore(Context context, String packageName) {
        AppUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
