package com.xyz.clean.c;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IconLoader {

    /**
     * Icons of up to max installed apps that have a launcher entry, one per app. A null context
     * (a fragment already detached) gives an empty list. Slow on many apps: call off the main thread.
     */
    public static List<Drawable> loadIcons(Context context, int max) {
        List<Drawable> icons = new ArrayList<>();
        if (context == null) {
            return icons;
        }
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> packages = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (icons.size() >= max) {
                break;
            }
            if (packages.add(info.activityInfo.packageName)) {
                icons.add(info.loadIcon(pm));
            }
        }
        return icons;
    }
}
