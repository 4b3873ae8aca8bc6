/*
 * Contract for turning stored NotificationData into a notification builder on a given channel,
 * with each implementation reading the data's view JSON for its own layouts.
 */
package com.fenritro.notifications.sowlocalnotifications.Core.Configurator;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.fenritro.notifications.sowlocalnotifications.Core.NotificationData;

public interface INotificationConfigurator {
    NotificationCompat.Builder configureNotification(Context context, String channelId, NotificationData notificationData);
}
