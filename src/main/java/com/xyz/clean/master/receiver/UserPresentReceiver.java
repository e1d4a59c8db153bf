package com.xyz.clean.master.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xyz.smartlocker.sdk.SmartLocker;

/**
 * Registered by the service for screen-off: shows the smart lock screen when the user turned the
 * smart locker on.
 */
public class UserPresentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmartLocker.isEnabled(context)) {
            SmartLocker.showLockScreen(context);
        }
    }
}
