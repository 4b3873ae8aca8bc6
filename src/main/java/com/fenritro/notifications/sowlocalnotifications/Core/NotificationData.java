/*
 * Serializable record of one notification: its id, a configurator id, an interval type and
 * interval, and the JSON that configurators parse into view data. Configurators pass
 * intervalTypeId as the tap intent's request code.
 */
package com.fenritro.notifications.sowlocalnotifications.Core;

import java.io.Serializable;

public class NotificationData implements Serializable {
    public String notificationId;
    public String configuratorId;
    public int intervalTypeId;
    public int interval;
    public String viewDataJson;

    public NotificationData(String notificationId, String configuratorId, int intervalTypeId, int interval, String viewDataJson) {
        this.notificationId = notificationId;
        this.configuratorId = configuratorId;
        this.intervalTypeId = intervalTypeId;
        this.interval = interval;
        this.viewDataJson = viewDataJson;
    }
}
