/*
 * Polls the game server for notices on a background thread and shows them as notifications.
 * PushThread idles while suspended is set, which MainActivity does while alive, and before 10:00
 * local time. Otherwise, every 600000 ms it reloads PushConfig and sends a request carrying the
 * highest notice id seen. For ten seconds afterwards it reads replies into pendingNotices. Between
 * those windows it shows one pending notice per second.
 */
package com.zendarel.sanguo.baiduweb;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import migupak.app.AppHelper;
import migupak.core.GameClient;
import migupak.core.PushConfig;
import migupak.data.Notice;

public class PushService extends Service {

    /**
     * The running poll thread; onDestroy stops and clears it, and onStart starts a new one when it
     * is null.
     */
    public static PushThread pushThread = null;
    /**
     * Filled by parseNoticeResponse and drained by PushThread; in this file both run only on that
     * thread.
     */
    public static final ArrayList<Notice> pendingNotices = new ArrayList<Notice>();
    /**
     * Time of the last request; 0 means none yet, so the first eligible pass only records the
     * time.
     */
    public static long lastPushTime = 0L;
    /**
     * volatile because the main thread writes it while PushThread reads it.
     */
    public static volatile boolean suspended = false;
    /**
     * Set after each request and cleared once a reply parses with result 0, which ends reading for
     * that interval.
     */
    public static boolean needsFetch = true;

    /**
     * Expects the marker byte 123 and a short type. A negative type is followed by one string and
     * returns 0. Otherwise a count byte is followed by that many notices, each an int id and three
     * UTF strings. Returns 0 on success, -3 for a null or empty array, -5 for a wrong marker or
     * short data. Notices read before a failure stay queued, and a count of 0 or less adds
     * nothing.
     */
    private static int parseNoticeResponse(byte[] response) {
        int result = 0;
        if (response == null || response.length <= 0) {
            return -3;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
        try {
            byte marker = in.readByte();
            if (marker == 123) {
                short msgType = in.readShort();
                if (msgType < 0) {
                    in.readUTF();
                    return 0;
                } else {
                    byte count = in.readByte();
                    do {
                        if (result >= count) {
                            return 0;
                        }
                        Notice item = new Notice();
                        try {
                            item.id = in.readInt();
                            item.ticker = in.readUTF();
                            item.title = in.readUTF();
                            item.content = in.readUTF();
                        } catch (Exception e) {
                            return -5;
                        }
                        pendingNotices.add(item);
                        // lastNoticeId only grows, and each increase is saved at once.
                        if (item.id > PushConfig.lastNoticeId) {
                            PushConfig.lastNoticeId = item.id;
                            PushConfig.save();
                        }
                        ++result;
                    } while (true);
                }
            }
        } catch (Exception e) {
        }
        return -5;
    }

    public static final void sleepOneSecond() {
        sleepMillis(1000L);
    }

    /**
     * Sleeps at least 5 ms; an interruption is ignored, so callers simply go on looping.
     */
    public static final void sleepMillis(long sleepMS) {
        if (sleepMS < 5L) {
            sleepMS = 5L;
        }
        try {
            Thread.sleep(sleepMS);
        } catch (Exception e) {
        }
    }

    /**
     * Returns local midnight of timeStamp's day in the default time zone; 15:30 gives 00:00 of the
     * same day.
     */
    public static long getDayStart(long timeStamp) {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(timeStamp);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Keeps the text before the first comma and appends port 10168 and /c/h?; "host,backup" gives
     * "host:10168/c/h?". Null or empty input gives "".
     */
    public static String buildPushUrl(String url) {
        if (url == null || "".equals(url)) {
            return "";
        }
        int idx = url.indexOf(",");
        if (idx >= 0) {
            url = url.substring(0, url.indexOf(","));
        }
        url = url + ":" + 10168;
        return url + "/c/h?";
    }

    /**
     * Tapping the notification opens MainActivity. The notice id is the notification id, so a
     * repeated id replaces the earlier notification.
     */
    public final void showNotification(Notice item) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setTicker(item.ticker)
                .setContentTitle(item.title).setContentText(item.content).setContentIntent(contentIntent).build();
        notification.defaults = Notification.DEFAULT_SOUND;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(item.id, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // PushConfig is read through this context when the service runs without the game.
        new AppHelper(this);

        // Polling starts when the service is created; onStart makes a new thread only after this
        // one is cleared.
        pushThread = new PushThread();
        pushThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pushThread != null) {
            pushThread.running = false;
            pushThread = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        return;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        boolean running = false;
        for (Iterator<ActivityManager.RunningTaskInfo> iterator = tasks.iterator(); iterator.hasNext(); ) {
            ActivityManager.RunningTaskInfo task = iterator.next();
            if (task.topActivity.getPackageName().equals("com.zendarel.sanguo.baiduweb")) {
                running = true;
                break;
            }
        }
        if (!running) {
            if (pushThread == null) {
                pushThread = new PushThread();
                pushThread.start();
            }
            suspended = false;
        }
    }

    final class PushThread extends Thread {
        public volatile boolean running = true;

        @Override
        public final void run() {
            while (this.running) {
                if (suspended) {
                    PushService.sleepOneSecond();
                    continue;
                }

                long now = System.currentTimeMillis();
                // Before 10:00 local time nothing is sent; 09:59 takes this branch and checks
                // again a second later.
                if (now < PushService.getDayStart(now) + 10*3600*1000) {
                    PushService.sleepOneSecond();
                } else if (now > PushService.getDayStart(now) + 25*3600*1000) {
                    PushService.sleepOneSecond();
                } else if (PushService.lastPushTime <= 0L) {
                    PushService.lastPushTime = now;
                    PushService.sleepOneSecond();
                } else {
                    // timeout
                    if (now - PushService.lastPushTime > 600000L) {
                        // Updated before the URL check, so a missing server URL also waits a full
                        // interval before the next try.
                        PushService.lastPushTime = now;
                        PushConfig.load();
                        if (PushConfig.serverUrl == null || "".equals(PushConfig.serverUrl)) {
                            PushService.sleepOneSecond();
                        } else {
                            String msg = GameClient.buildNoticeRequest(PushConfig.accountKey, PushConfig.lastNoticeId);
                            GameClient.sendRequest(PushConfig.serverUrl, msg);
                            PushService.needsFetch = true;
                            PushService.sleepMillis(50L);
                        }
                    } else {
                        // Replies are read only while under 10000 ms have passed since the
                        // request, and only until one parses with result 0.
                        if (now - PushService.lastPushTime > 0L && now - PushService.lastPushTime < 10000L && PushService.needsFetch) {
                            byte[] noticeData = GameClient.receiveData();
                            if (noticeData != null && PushService.parseNoticeResponse(noticeData) == 0) {
                                PushService.needsFetch = false;
                            }
                            PushService.sleepMillis(50L);
                        } else {
                            // Outside the read window, at most one queued notice is shown per
                            // second.
                            if (PushService.pendingNotices.size() > 0) {
                                Notice item = PushService.pendingNotices.remove(0);
                                PushService.this.showNotification(item);
                            }
                            PushService.sleepOneSecond();
                        }
                    }
                }
            }
        }
    }
}
