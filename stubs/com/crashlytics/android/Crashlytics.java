// Stand-in for the Crashlytics kit: a kit Fabric.with is given; no crash server here.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
