/*
 * Keeps PushService running from outside the activity. scheduleAlarm sets a wakeup alarm that
 * fires at once and then every 600000 ms, broadcasting back to this receiver. Each alarm starts
 * PushService, and a boot-completed broadcast schedules the alarm again.
 */
package com.zendarel.sanguo.baiduweb;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PushBroadcast extends BroadcastReceiver {

    public static void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, PushBroadcast.class);
        intent.setAction("arui.alarm.action");
        // The same intent with request code 0 yields a matching PendingIntent, so a repeated call
        // replaces the alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 600000, sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            scheduleAlarm(context);
        } else if ("arui.alarm.action".equals(intent.getAction())) {
            context.startService(new Intent(context, PushService.class));
        }
    }
}
