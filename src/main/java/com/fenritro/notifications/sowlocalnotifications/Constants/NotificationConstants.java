/*
 * Shared string constants: the notification channel's name and id, and the intent extra keys that
 * carry a notification's id and its JSON data.
 */
package com.fenritro.notifications.sowlocalnotifications.Constants;

public class NotificationConstants {
    public static final String CHANNEL_NAME = "WordsSearchSeaChannel";
    public static final String CHANNEL_ID = "notification_channel_location";
    public static final String INTENT_NOTIFICATION_ID_KEY = "notificationId";
    public static final String INTENT_NOTIFICATION_DATA_JSON_KEY = "notificationData";
}
