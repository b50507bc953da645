// Stand-in for the push SDK's local notifications: each message is an AlarmManager alarm at its
// date, hour and minute, whose broadcast (Receiver, in the manifest) shows it as a notification.
package com.tencent.android.tpush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;

public class XGPushManager {
    private static final String PREFS = "xg_local_notifications";

    public static void addLocalNotification(Context context, XGLocalMessage message) {
        long when;
        try {
            when = new SimpleDateFormat("yyyyMMddHHmm").parse(message.date
                    + String.format("%02d%02d", Integer.parseInt(message.hour.trim()), Integer.parseInt(message.min.trim()))).getTime();
        } catch (Exception e) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        int id = prefs.getInt("count", 0);
        Intent intent = new Intent(context, Receiver.class)
                .putExtra("id", id).putExtra("title", message.title).putExtra("content", message.content);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, when,
                PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        prefs.edit().putInt("count", id + 1).commit();
    }

    public static void clearLocalNotifications(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int id = prefs.getInt("count", 0) - 1; id >= 0; id--) {
            alarms.cancel(PendingIntent.getBroadcast(context, id, new Intent(context, Receiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        prefs.edit().putInt("count", 0).commit();
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("content")).build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(intent.getIntExtra("id", 0), notification);
        }
    }
}
