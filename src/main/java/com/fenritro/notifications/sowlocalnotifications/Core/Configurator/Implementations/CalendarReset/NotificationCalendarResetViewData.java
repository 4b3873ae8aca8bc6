/*
 * Holds the fields of a calendar-reset notification, all read from a JSON object: a message, a
 * small icon id, a day title and number, and a reset date kept as text.
 */
package com.fenritro.notifications.sowlocalnotifications.Core.Configurator.Implementations.CalendarReset;

import org.json.JSONObject;

public class NotificationCalendarResetViewData {
    public String smallIconId;
    public String resetDateString;
    public String dayTitle;
    public int dayNumber;
    public String message;

    public NotificationCalendarResetViewData(JSONObject jsonObject) {
        message = jsonObject.optString("message");
        smallIconId = jsonObject.optString("smallIconId");
        dayTitle = jsonObject.optString("dayTitle");
        // optInt returns 0 when dayNumber is missing or can't be read as a number, so a 0 here
        // cannot be told apart from an absent value.
        dayNumber = jsonObject.optInt("dayNumber");
        resetDateString = jsonObject.optString("resetDateString");
    }
}
