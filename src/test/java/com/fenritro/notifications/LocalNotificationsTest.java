/*
 * Exercises the local-notification plugin. Start.launch runs the app's start path, which posts
 * three notifications, each checked for its own expanded layout. AlarmReceiver.startAlarm
 * schedules alarms that Start.deliverAlarms fires on an activity set as
 * UnityPlayer.currentActivity. The tests cover the channel, the level-help word rows, the dropping
 * of unknown or bad input, the calendar notification's timestamp, and resetAlarm and rescheduling
 * acting per interval type. AlarmReceiver.hideNotifications clears whatever is posted, so tests
 * that count notifications call it first.
 */
package com.fenritro.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenritro.notifications.sowlocalnotifications.AlarmReceiver;
import com.fenritro.notifications.sowlocalnotifications.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    @Test
    public void theStartSchedulesAndPostsTheThreeKindsOfNotification() throws Exception {
        Activity activity = Start.launch().get();
        // The shadow exposes posted notifications by id. Ids 1, 2 and 3 hold the base,
        // calendar-reset and level-help kinds, as the layout checks below show.
        ShadowNotificationManager nm = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(3, nm.size());
        assertEquals(R.layout.notification_base_expanded, nm.getNotification(1).bigContentView.getLayoutId());
        assertEquals(R.layout.notification_calendar_reset_expanded, nm.getNotification(2).bigContentView.getLayoutId());
        assertEquals(R.layout.notification_level_help_expanded, nm.getNotification(3).bigContentView.getLayoutId());
        assertEquals("notification_channel_location", nm.getNotification(1).getChannelId());
        assertNotNull(((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("notification_channel_location"));

        // The level-help view: at most level_help_max_words_count rows, '*' as a blank tile.
        ViewGroup parent = new FrameLayout(activity);
        // Applying the RemoteViews into a throwaway parent inflates real views, so the rows and
        // tiles of words can be counted.
        View expanded = nm.getNotification(3).bigContentView.apply(activity, parent);
        ViewGroup words = expanded.findViewById(R.id.words_root);
        assertEquals(2, words.getChildCount());
        ViewGroup firstRow = (ViewGroup) words.getChildAt(0);
        assertEquals(3, firstRow.getChildCount());

        // All three notifications posted at start are removed, leaving the manager empty.
        AlarmReceiver.hideNotifications();
        assertEquals(0, nm.size());
    }

    /** An activity of the game, current in the engine, without the rest of the start. */
    private static Activity gameActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is a static shared across tests, so each test that schedules alarms sets it again
        // to point at its own activity.
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    @Test
    public void wordsPastTheLimitAndBadDataShowNothingMore() throws Exception {
        Activity activity = gameActivity();
        ShadowNotificationManager nm = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // Clears anything already posted, so the count below reflects only the alarms scheduled in
        // this test.
        AlarmReceiver.hideNotifications();

        // Five words are more than the layout shows: the expanded view is later checked to hold
        // exactly level_help_max_words_count rows.
        AlarmReceiver.startAlarm("help", "{\"title\":\"t\",\"message\":\"m\",\"smallIconId\":\"ic_brain\","
                + "\"words\":[\"a\",\"b\",\"c\",\"d\",\"e\"]}", 10, 4, "notification_level_help");
        // Of the five alarms only the one posted under id 4 survives. This one (id 8), the unknown
        // configurator (id 5), the unparsable payload (id 6) and the calendar reset dated 2001 (id
        // 7) each post nothing, so the count is 1.
        AlarmReceiver.startAlarm("w", "{\"title\":\"t\",\"message\":\"m\",\"smallIconId\":\"ic_none\","
                + "\"words\":[\"a\"]}", 10, 8, "notification_level_help");
        AlarmReceiver.startAlarm("x", "{\"title\":\"t\"}", 10, 5, "no_such_configurator");
        AlarmReceiver.startAlarm("y", "not json", 10, 6, "notification_base");
        AlarmReceiver.startAlarm("z", "{\"message\":\"m\",\"smallIconId\":\"ic_wss\",\"dayTitle\":\"D\","
                + "\"dayNumber\":1,\"resetDateString\":\"2001-01-01 00:00:00\"}", 10, 7, "notification_calendar_reset");
        Start.deliverAlarms(activity);

        assertEquals(1, nm.size());
        // The fourth argument of startAlarm doubles as the notification id: the help alarm given 4
        // is read back as notification 4, and the calendar alarm in the next test given 2 as
        // notification 2.
        Notification help = nm.getNotification(4);
        View expanded = help.bigContentView.apply(activity, new FrameLayout(activity));
        assertEquals(activity.getResources().getInteger(R.integer.level_help_max_words_count),
                ((ViewGroup) expanded.findViewById(R.id.words_root)).getChildCount());
    }

    @Test
    public void theCalendarResetNotificationIsStampedWithTheResetTime() throws Exception {
        Activity activity = gameActivity();
        AlarmReceiver.startAlarm("calendar", "{\"message\":\"m\",\"smallIconId\":\"ic_wss\",\"dayTitle\":\"D\","
                + "\"dayNumber\":1,\"resetDateString\":\"2099-01-01 00:00:00\"}", 10, 2, "notification_calendar_reset");
        Start.deliverAlarms(activity);

        // The reset string is parsed with the same pattern in Locale.ROOT and the default time
        // zone, so the expected `when` is that moment in epoch milliseconds.
        long reset = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse("2099-01-01 00:00:00").getTime();
        assertEquals(reset, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2).when);
    }

    @Test
    public void resetAlarmCancelsOnlyItsIntervalType() throws Exception {
        Activity activity = gameActivity();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Alarms a and b use interval types 8 and 9, so two separate alarms are pending.
        AlarmReceiver.startAlarm("a", "{}", 100, 8, "notification_base");
        AlarmReceiver.startAlarm("b", "{}", 100, 9, "notification_base");
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Only a's alarm, on type 8, is cancelled; b's alarm on type 9 stays.
        AlarmReceiver.resetAlarm(8);
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        // Scheduling the same interval type again replaces the pending alarm.
        AlarmReceiver.startAlarm("c", "{}", 200, 9, "notification_base");
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The 150 000 ms bound lies between 100 and 200 seconds ahead. It passes only if the
        // single pending alarm is c's, scheduled with 200, and not b's with 100.
        assertTrue(alarms.getScheduledAlarms().get(0).getTriggerAtMs() > System.currentTimeMillis() + 150_000);
    }
}
