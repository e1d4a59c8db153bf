/*
 * Mirrors SmartLocker's enabled state in one switch and writes each toggle straight back.
 */
package com.xyz.clean.master;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.xyz.clean.master.base.BaseActivity;
import com.xyz.smartlocker.sdk.SmartLocker;

/**
 * A switch for the smart locker.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CompoundButton lockerSwitch = findViewById(R.id.smartLockerSwitch);
        lockerSwitch.setChecked(SmartLocker.isEnabled(this));
        // The listener is attached after setChecked, so showing the saved state does not call
        // SmartLocker.setEnabled.
        lockerSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SmartLocker.setEnabled(this, isChecked);
    }
}
