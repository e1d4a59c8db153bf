// Stand-in for Fabric: with(context, kits) keeps the application context and kits it is given and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric instance;
    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        instance = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        for (Kit kit : instance.kits) {
            Log.d("Fabric", "with " + kit.getClass().getSimpleName() + " for " + instance.context.getPackageName());
        }
        return instance;
    }
}
