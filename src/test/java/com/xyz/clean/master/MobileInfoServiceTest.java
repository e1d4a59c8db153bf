/*
 * Robolectric tests for MobileInfoObserveService: starting it schedules an hourly alarm, posts a
 * notification no more than once an hour and registers a screen-off receiver, and the alarm's
 * broadcast starts the service again while destroying it cancels the alarm. With ads turned off on
 * the application, nothing is scheduled or posted. The notification opens MainActivity, which logs
 * the click.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.xyz.clean.master.receiver.UserPresentReceiver;
import com.xyz.clean.master.service.MobileInfoObserveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MobileInfoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of the alarm and notification managers let the tests read what the service scheduled
     * and posted.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(notificationManager);

    @Test
    public void startSchedulesTheHourlyAlarmNotifiesOnceAnHourAndWatchesScreenOff() {
        ServiceController<MobileInfoObserveService> service =
                Robolectric.buildService(MobileInfoObserveService.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is due 3,600,000 ms, one hour, after the current elapsed time; the test clock
        // does not move between scheduling and this check.
        assertEquals(SystemClock.elapsedRealtime() + 3600000, alarm.getTriggerAtMs());
        assertEquals(1, notifications.size());
        boolean watching = false;
        // Searches for a UserPresentReceiver registered with a filter that includes screen off.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            watching |= w.broadcastReceiver instanceof UserPresentReceiver
                    && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(watching);

        // Once the notifications are cleared, a second start within the same hour posts none.
        notificationManager.cancelAll();
        service.startCommand(0, 2);
        assertEquals(0, notifications.size());

        // The alarm's broadcast starts the service again; destroying it cancels the alarm.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MobileInfoObserveService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Destroying the service removes the alarm it scheduled.
        service.destroy();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void withAdsDisabledNothingIsScheduled() {
        // Turning ads off on the application is enough to stop both the alarm and the
        // notification.
        KoalaApplication.getInstance().adsEnabled = false;
        Robolectric.buildService(MobileInfoObserveService.class).create().startCommand(0, 1);
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(0, notifications.size());
    }

    @Test
    public void notificationOpensHomeWhichLogsTheClick() {
        Robolectric.buildService(MobileInfoObserveService.class).create().startCommand(0, 1);
        Notification notification = notifications.getAllNotifications().get(0);
        // The saved intent behind the notification's content intent is the one a tap would send.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Launching home with that intent is what logs the click event.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        boolean logged = false;
        for (FirebaseAnalytics.Event e : KoalaApplication.getInstance().getAnalytics().getLoggedEvents()) {
            logged |= e.name.equals("CATEGORY_CLICK") && "NOTIFICATION_MAIN_CLICK".equals(e.params.getString("action"));
        }
        assertTrue(logged);
    }
}
