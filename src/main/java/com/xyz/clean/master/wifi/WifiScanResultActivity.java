/*
 * Reads the current wifi connection once, at creation, and fills one text view with its name, link
 * speed and signal strength.
 */
package com.xyz.clean.master.wifi;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.base.BaseActivity;

/**
 * Wifi is on: shows the current connection's name, link speed and signal.
 */
public class WifiScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_scan_result);
        // The SSID may arrive wrapped in double quotes. The regex strips one leading and one
        // trailing quote, so "\"Home\"" is shown as Home.
        WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
        ((TextView) findViewById(R.id.connectionTV)).setText(getString(R.string.wifi_connection,
                info.getSSID().replaceAll("^\"|\"$", ""), info.getLinkSpeed(), info.getRssi()));
    }
}
