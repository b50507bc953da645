/*
 * Exercises PushSdk's local notifications by building the JSON that RegisterNotifacations takes
 * and reading back the alarms left in the shadow AlarmManager. Each entry has a start time in
 * milliseconds, a text and a repeat unit, and times() finds an entry's alarms through the content
 * extra of each alarm's saved intent. The tests check how many alarms each unit yields and how far
 * apart they are, that firing one posts a notification, that past occurrences are dropped, and
 * that each registration or clear removes the alarms set before it.
 */
package com.plugin.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.plugin.Harness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private Context context;

    @Before
    public void setUp() {
        context = Harness.startGame().getApplicationContext();
    }

    private static String entry(long ticks, String content, int unit) {
        // Content is inserted without escaping, so the texts used here contain no quotes or
        // backslashes.
        return "{\"ticks\":" + ticks + ",\"content\":\"" + content + "\",\"repeat_unit\":" + unit + "}";
    }

    private static String register(String... entries) {
        StringBuilder json = new StringBuilder("{\"notifacations\":[");
        for (int i = 0; i < entries.length; i++) {
            // A comma goes before every entry but the first, so entries a, b and c give
            // {"notifacations":[a,b,c]}.
            json.append(i == 0 ? "" : ",").append(entries[i]);
        }
        return json.append("]}").toString();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The trigger times of the alarms that show content, in order. */
    private List<Long> times(String content) {
        List<Long> times = new ArrayList<Long>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            // Each alarm's PendingIntent keeps the intent it was made from; its content extra
            // tells which entry the alarm belongs to, and every matching alarm must carry the same
            // title.
            Intent shows = shadowOf(alarm.operation).getSavedIntent();
            if (content.equals(shows.getStringExtra("content"))) {
                assertEquals("格斗火影", shows.getStringExtra("title"));
                times.add(alarm.getTriggerAtMs());
            }
        }
        Collections.sort(times);
        return times;
    }

    @Test
    public void notificationsAreScheduledShownAndCleared() throws Exception {
        // Rounds now down to a whole minute and adds 60 minutes, so the first trigger is a minute
        // boundary 59 to 60 minutes ahead; at 10:20:30 it is 11:20:00.
        long at = (System.currentTimeMillis() / MINUTE + 60) * MINUTE;
        PushSdk.RegisterNotifacations(register(entry(at, "daily gift", PushSdk.CalendarUnit.Day),
                entry(at + HOUR, "arena opens", PushSdk.CalendarUnit.None)));
        List<Long> daily = times("daily gift");
        // A Day entry yields 20 alarms, from at through at plus 19 days, while the None entry an
        // hour later yields exactly one.
        assertEquals(20, daily.size());
        assertEquals(at, (long) daily.get(0));
        assertEquals(at + 19 * DAY, (long) daily.get(19));
        assertEquals(Collections.singletonList(at + HOUR), times("arena opens"));

        // The earliest alarm is the daily gift at at; sending its PendingIntent and idling the
        // main looper runs what it triggers, which must post one notification with the title and
        // that entry's text.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("格斗火影", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("daily gift", shadowOf(shown.get(0)).getContentText());

        PushSdk.ClearNotifacations();
        assertEquals(0, alarms().size());
    }

    @Test
    public void repeatsFollowTheUnitSkipPastTimesAndReplaceEarlierOnes() {
        long at = (System.currentTimeMillis() / MINUTE + 60) * MINUTE;
        int[] units = {PushSdk.CalendarUnit.Year, PushSdk.CalendarUnit.Month, PushSdk.CalendarUnit.Week,
                PushSdk.CalendarUnit.Day, PushSdk.CalendarUnit.Hour, PushSdk.CalendarUnit.Minute};
        // Expected spacing in the same order as units: a year counts as 365 days, a month as 30,
        // and 0 marks Minute, which yields a single alarm.
        long[] intervals = {365 * DAY, 30 * DAY, 7 * DAY, DAY, HOUR, 0};
        String[] entries = new String[units.length];
        for (int i = 0; i < units.length; i++) {
            entries[i] = entry(at, "unit " + units[i], units[i]);
        }
        PushSdk.RegisterNotifacations(register(entries));
        for (int i = 0; i < units.length; i++) {
            List<Long> times = times("unit " + units[i]);
            // Every unit but Minute gives 20 alarms, the last lying 19 intervals after at; for
            // Hour that is at plus 19 hours.
            assertEquals(intervals[i] == 0 ? 1 : 20, times.size());
            assertEquals(at + intervals[i] * (times.size() - 1), (long) times.get(times.size() - 1));
        }

        // Hourly occurrences from 150 minutes before at fall at at-150, at-90, at-30 and onward;
        // now is 59 to 60 minutes before at, so the first two are past and dropped, leaving 18 of
        // 20.
        PushSdk.RegisterNotifacations(register(entry(at - 150 * MINUTE, "hourly", PushSdk.CalendarUnit.Hour)));
        List<Long> hourly = times("hourly");
        assertEquals(18, hourly.size());
        // The total alarm count equals the hourly count, so this registration removed every alarm
        // of the six earlier entries.
        assertEquals(alarms().size(), hourly.size());
        assertEquals(at - 30 * MINUTE, (long) hourly.get(0));

        // Truncated JSON still leaves no alarms, so the earlier alarms are removed even when the
        // new list cannot be read.
        PushSdk.RegisterNotifacations("{\"notifacations\":");
        assertEquals(0, alarms().size());
    }
}
