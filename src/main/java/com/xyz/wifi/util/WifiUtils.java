/*
 * Reports whether Wi-Fi is on by asking the system WifiManager obtained from the given context.
 */
package com.xyz.wifi.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtils {

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }
}
