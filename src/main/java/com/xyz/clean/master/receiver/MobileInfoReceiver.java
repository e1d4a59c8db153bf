package com.xyz.clean.master.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xyz.clean.master.service.MobileInfoObserveService;

/**
 * Receives the service's hourly alarm and starts the service again, which reschedules the alarm
 * and may post a notification.
 */
public class MobileInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ALERM_CLOCK_EVENT".equals(intent.getAction())) {
            context.startService(new Intent(context, MobileInfoObserveService.class));
        }
    }
}
