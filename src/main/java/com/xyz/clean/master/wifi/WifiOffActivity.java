package com.xyz.clean.master.wifi;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.xyz.clean.master.R;
import com.xyz.clean.master.base.BaseActivity;

/**
 * Wifi is off: the button turns it on, or opens the wifi settings where the app may not.
 */
public class WifiOffActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_off);
        findViewById(R.id.wifiOnButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (!wifiManager.setWifiEnabled(true)) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
        finish();
    }
}
