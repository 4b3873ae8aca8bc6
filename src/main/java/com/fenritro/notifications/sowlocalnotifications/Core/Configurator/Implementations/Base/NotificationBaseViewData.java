/*
 * Holds the title, message and two icon ids of a basic notification, each read from the same-named
 * key of a JSON object.
 */
package com.fenritro.notifications.sowlocalnotifications.Core.Configurator.Implementations.Base;

import org.json.JSONObject;

public class NotificationBaseViewData {
    public String title;
    public String message;
    public String smallIconId;
    public String largeIconId;

    /**
     * optString returns an empty string for a missing key, so every field is non-null after
     * construction.
     */
    public NotificationBaseViewData(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        message = jsonObject.optString("message");
        smallIconId = jsonObject.optString("smallIconId");
        largeIconId = jsonObject.optString("largeIconId");
    }
}
