/*
 * Schedules and shows local notifications through the activity that Unity currently holds.
 * startAlarm packs the text, configurator id, interval type and delay into a NotificationData
 * extra. It then sets a wake-up alarm whose PendingIntent is keyed by the interval type id.
 * onReceive reads that extra back, gets the matching configurator from the factory to build the
 * notification, and posts it under the same id. resetAlarm rebuilds an equal PendingIntent to
 * cancel the alarm, and hideNotifications removes posted notifications. Each static method does
 * nothing when no Unity activity is current.
 */
package com.fenritro.notifications.sowlocalnotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.fenritro.notifications.sowlocalnotifications.Constants.NotificationConstants;
import com.fenritro.notifications.sowlocalnotifications.Core.Configurator.INotificationConfigurator;
import com.fenritro.notifications.sowlocalnotifications.Core.ConfiguratorFactory.NotificationConfiguratorFactory;
import com.fenritro.notifications.sowlocalnotifications.Core.NotificationData;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Creating a channel whose id already exists does not make a duplicate, so calling this before
     * each notify is harmless.
     */
    private static void createChannel(NotificationManager notificationManager, String channelId, String channelName) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Adds interval seconds to the current time; for example, 3600 gives the epoch millisecond one
     * hour from now.
     */
    private static long getNotificationAlarmTime(int interval){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, interval);
        return calendar.getTimeInMillis();
    }

    /**
     * The request code plus an equal intent identifies the PendingIntent. FLAG_UPDATE_CURRENT
     * replaces the extras of an existing one, so a new startAlarm for the same interval type
     * reuses and updates it.
     */
    private static PendingIntent getPendingIntent(Activity activity, Intent intent, int requestCode) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        flags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(activity, requestCode, intent, flags);
    }

    /**
     * Removes all notifications this app has posted, but leaves scheduled alarms in place.
     */
    public static void hideNotifications(){
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
    }

    public static void resetAlarm(int intervalTypeId){
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Extras are ignored when PendingIntents are matched, so this bare intent with the
                // same request code finds the alarm that startAlarm set.
                Intent intent = new Intent(activity, AlarmReceiver.class);
                PendingIntent pendingIntent = getPendingIntent(activity, intent, intervalTypeId);
                alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent as well as the alarm means a later getBroadcast
                // call creates a fresh one.
                pendingIntent.cancel();
            }
        }
    }

    public static void startAlarm(String title, String message, int interval, int intervalTypeId, String configuratorId){
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                NotificationData notificationData = new NotificationData(title, configuratorId, intervalTypeId, interval, message);
                Intent intent = new Intent(activity, AlarmReceiver.class);
                intent.putExtra("notificationData", notificationData);
                PendingIntent pendingIntent = getPendingIntent(activity, intent, notificationData.intervalTypeId);
                long notificationAlarmTime = getNotificationAlarmTime(notificationData.interval);

                // RTC_WAKEUP uses wall-clock time and wakes the device. setAndAllowWhileIdle lets
                // the alarm fire in idle mode, though the system may deliver it late. Setting it
                // again with an equal PendingIntent replaces the earlier alarm.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notificationAlarmTime, pendingIntent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationData notification;
            try {
                // A missing extra, or one that is not a NotificationData, ends the broadcast
                // quietly without posting anything.
                Object serializableExtra = intent.getSerializableExtra("notificationData");
                notification = (NotificationData) serializableExtra;
                if (notification == null) {
                    return;
                }
            } catch (Exception ex) {
                return;
            }

            // An unknown configurator id or a null builder also means nothing is shown.
            INotificationConfigurator configurator = NotificationConfiguratorFactory.getNotificationConfigurator(notification.configuratorId);
            if (configurator != null) {
                String channelId = NotificationConstants.CHANNEL_ID;
                NotificationCompat.Builder builder = configurator.configureNotification(context, channelId, notification);
                if (builder != null) {
                    createChannel(notificationManager, channelId, NotificationConstants.CHANNEL_NAME);
                    // The interval type id doubles as the notification id, so a later alarm of the
                    // same type replaces the earlier notification.
                    notificationManager.notify(notification.intervalTypeId, builder.build());
                }
            }
        }
    }

}
