/*
 * Starts a local push server that serves notices from a tab-separated file, points PushConfig at
 * it and runs PushService, then checks the notifications shown and the saved notice id. It also
 * feeds the private response parser unreadable bytes and checks that boot schedules the alarm that
 * starts the service.
 */
package com.zendarel.sanguo.baiduweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import migupak.core.PushConfig;
import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void serviceShowsTheNewNoticesOfThePushServer() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The thread waits for 10:00 local time: take a zone where it is now past noon.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // For UTC hour h the offset is (12 - h + 36) % 24 - 12, which always lies within -12..+11
        // and makes the local hour 12: at h = 3 it is 45 % 24 - 12 = +9, giving "GMT+09:00", and
        // at h = 20 it is -8. The +36 keeps the dividend positive.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (12 - utcHour + 36) % 24 - 12)));
        Path notices = Files.createTempFile("notices", ".tsv");
        // Each line holds an id, ticker, title and content separated by tabs.
        Files.write(notices, "1\tt1\told\tc1\n5\tt5\tnews\tc5\n7\tt7\tevent\tc7\n".getBytes("UTF-8"));
        HttpServer server = PushServer.start(notices);
        PushService.suspended = true;
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
        try {
            // As the game stores them after its login.
            PushConfig.serverUrl = PushService.buildPushUrl("localhost");
            PushConfig.accountKey = "acc";
            PushConfig.lastNoticeId = 1;
            PushConfig.save();
            // A request is due: the last went out more than 10 minutes ago.
            PushService.lastPushTime = System.currentTimeMillis() - 600001L;
            // Start flags 0 and start id 1; the notices arrive from another thread, hence the wait
            // below.
            controller.startCommand(0, 1);

            ShadowNotificationManager notifications = shadowOf((NotificationManager)
                    controller.get().getSystemService(NotificationManager.class));
            // Polls every 100 ms for up to 15 s until both new notices are shown.
            for (int i = 0; i < 150 && notifications.size() < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals(2, notifications.size());
            Notification notification = notifications.getNotification(7);
            assertEquals("event", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("t7", notification.tickerText);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            assertEquals("news", notifications.getNotification(5).extras.getString(Notification.EXTRA_TITLE));
            // Notice 1 is not above the stored id 1, so it is not shown.
            assertNull(notifications.getNotification(1));
            // Reloads from the preferences to prove that the service saved the new highest id.
            PushConfig.load();
            assertEquals(7, PushConfig.lastNoticeId);
        } finally {
            controller.destroy();
            server.stop(0);
            // The default zone is shared by the whole JVM, so it is put back for later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unreadableAnswersAreRefused() throws Exception {
        Method parse = PushService.class.getDeclaredMethod("parseNoticeResponse", byte[].class);
        // The parser is private and static, so it is opened by reflection and invoked with a null
        // receiver.
        parse.setAccessible(true);
        assertEquals(-3, parse.invoke(null, (Object) new byte[0]));
        assertEquals(-5, parse.invoke(null, (Object) new byte[] {1, 0, 1}));
    }

    @Test
    public void bootSchedulesTheAlarmThatStartsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so the looper runs until idle before the
        // alarm is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(600000L, alarm.interval);

        // Firing the alarm's PendingIntent shows which service it starts.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
