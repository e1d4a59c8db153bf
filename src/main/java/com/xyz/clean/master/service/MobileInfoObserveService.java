/*
 * Runs as a started Android service. Each start while the application's adsEnabled flag is set
 * does three things: it schedules a device-waking broadcast to MobileInfoReceiver one hour ahead,
 * posts a notification if more than an hour has passed since the last one, and registers a
 * screen-off receiver. The last send time lives in preferences under one key, so the hourly limit
 * holds across service restarts. onDestroy cancels the pending alarm and unregisters the receiver
 * inside one try block that swallows any exception.
 */
package com.xyz.clean.master.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.xinmei.base.utils.PreferenceUtils;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.util.AppUtils;
import com.xyz.clean.master.receiver.MobileInfoReceiver;
import com.xyz.clean.master.receiver.UserPresentReceiver;

import java.util.Random;

public class MobileInfoObserveService extends Service {

    public MobileInfoObserveService() {
    }
    /**
     * One hour in milliseconds (3,600,000). It serves both as the minimum gap between
     * notifications and as the alarm delay.
     */
    final long Hour = 60*60*1000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("监听任务创建","创建");
        lastStartTime = 0;
        lastCreateTime = 0;
        FirebaseApp.initializeApp(this);
    }

    /**
     * The same instance is registered in onStartCommand and unregistered in onDestroy, so the
     * unregister call matches the registration.
     */
    private final UserPresentReceiver screenOffReceiver = new UserPresentReceiver();

    private long lastCreateTime = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When adsEnabled is false, no alarm is scheduled and nothing is sent. Both branches
        // return the default Service result.
        if (KoalaApplication.getInstance().adsEnabled) {
            Log.d("监听","进行中");
            scheduleAlarm();
            sendNotificationIfDue();
            registerScreenOffReceiver();
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private long lastStartTime = 0;
    private  void sendNotificationIfDue() {
        // The key defaults to 0, so the first call on a fresh install always passes the one-hour
        // check.
        long lastSendTime = PreferenceUtils.getLong(this,0,"last_send_notifi_time");
        //当前本地化设备时间超过1小时准予再次发送通知
        if (System.currentTimeMillis()-lastSendTime>Hour) {
            Random random = new Random();
            // Index 0..5 picks the notification type. Values 0, 1, 4 and 5 choose the primary
            // notification and 2 and 3 the secondary, so primary is chosen about two times in
            // three.
            int index = random.nextInt(6);
            if (index < 2) {
                AppUtils.sendPrimaryNotification(this);
            } else if (index >= 2 && index <4) {
                AppUtils.sendSecondaryNotification(this);
            } else {
                AppUtils.sendPrimaryNotification(this);
            }
            // The send time is recorded only when a notification was actually sent, so calls
            // within the hour leave it unchanged.
            PreferenceUtils.putLong(this,System.currentTimeMillis(),"last_send_notifi_time");
        }
    }

    private void scheduleAlarm() {
        // Uses the elapsed-realtime base, so the trigger is one hour from now regardless of
        // wall-clock changes, and the WAKEUP type wakes the device.
        long triggerTime = SystemClock.elapsedRealtime()+Hour;
        AlarmManager alarmManager =(AlarmManager) getSystemService(ALARM_SERVICE);
        final int RequestCode = 0;
        // Component, action and request code must match those built in onDestroy, because
        // AlarmManager.cancel matches on them. With flags 0 an existing matching PendingIntent is
        // reused, so each start replaces the single alarm rather than adding another.
        Intent intent = new Intent(this, MobileInfoReceiver.class);
        intent.setAction("ALERM_CLOCK_EVENT");
        //设置一个PendingIntent对象，发送广播
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, RequestCode,
                intent, 0);
        //设置定时任务,在triggerTime执行pendingIntent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // setExact exists only from API 19. Before that, set already delivers at the exact
            // time.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
        }
    }

    private void registerScreenOffReceiver() {
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // Any exception while registering is ignored, so the start continues.
            registerReceiver(screenOffReceiver, filter);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy","stop");
        try {
            AlarmManager alarmManager =(AlarmManager) getSystemService(ALARM_SERVICE);
            final int RequestCode = 0;
            Intent intent = new Intent(this, MobileInfoReceiver.class);
            intent.setAction("ALERM_CLOCK_EVENT");
            //设置一个PendingIntent对象，发送广播
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, RequestCode,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
            // unregisterReceiver throws if the receiver was never registered, for example when
            // every start ran with ads disabled. The surrounding catch absorbs that.
            unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
            //ignore
        }
    }
}
