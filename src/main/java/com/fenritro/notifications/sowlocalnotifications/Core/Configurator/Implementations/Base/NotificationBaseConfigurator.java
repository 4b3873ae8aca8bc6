/*
 * Turns NotificationData into a builder for a notification with custom collapsed and expanded
 * layouts. configureNotification parses viewDataJson into NotificationBaseViewData and resolves
 * the small icon. It then fills both layouts with the same title, message and large icon, and
 * attaches a tap intent that relaunches the app with the notificationId as an extra. The builder
 * is returned without being posted, so the caller picks the notification id and when to post it.
 */
package com.fenritro.notifications.sowlocalnotifications.Core.Configurator.Implementations.Base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fenritro.notifications.sowlocalnotifications.Core.Configurator.INotificationConfigurator;
import com.fenritro.notifications.sowlocalnotifications.Core.NotificationData;
import com.fenritro.notifications.sowlocalnotifications.Helpers.NotificationIconHelper;
import com.fenritro.notifications.sowlocalnotifications.Helpers.NotificationJsonHelper;
import com.fenritro.notifications.sowlocalnotifications.R;

import org.json.JSONObject;

public class NotificationBaseConfigurator implements INotificationConfigurator {

    /**
     * Both view builders set the same three ids and differ only in layout resource, so a new field
     * must be set in both to appear whether the notification is collapsed or expanded.
     */
    private RemoteViews GetCollapsedRemoteViews(Context context, NotificationBaseViewData data) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_base_collapsed);

        remoteViews.setTextViewText(R.id.base_title, data.title);
        remoteViews.setTextViewText(R.id.base_message, data.message);
        remoteViews.setImageViewBitmap(R.id.base_large_icon, NotificationIconHelper.getIconBitmap(context, data.largeIconId));

        return remoteViews;
    }

    private RemoteViews GetExpandedRemoteViews(Context context, NotificationBaseViewData data) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_base_expanded);

        remoteViews.setTextViewText(R.id.base_title, data.title);
        remoteViews.setTextViewText(R.id.base_message, data.message);
        remoteViews.setImageViewBitmap(R.id.base_large_icon, NotificationIconHelper.getIconBitmap(context, data.largeIconId));

        return remoteViews;
    }

    /**
     * Returns null when the package has no launch activity, which leaves the notification with no
     * tap action. The request code is intervalTypeId, so notifications sharing that id resolve to
     * the same PendingIntent, and FLAG_UPDATE_CURRENT overwrites its notificationId extra with the
     * latest one. FLAG_ONE_SHOT lets it fire once.
     */
    private PendingIntent getPendingIntent(Context context, int intervalTypeId, String notificationId) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return null;

        intent.putExtra("notificationId", notificationId);

        return PendingIntent.getActivity(context,
                intervalTypeId,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public NotificationCompat.Builder configureNotification(Context context, String channelId, NotificationData notificationData) {
        // Returns null for missing data, unparsable view JSON or an unknown small icon, so nothing
        // is shown.
        if (notificationData == null) return null;

        // The JSON is parsed first because the icon ids and every text value come from it.
        JSONObject jsonObject = NotificationJsonHelper.getJsonObject(notificationData.viewDataJson);
        if(jsonObject == null) return null;

        NotificationBaseViewData viewData = new NotificationBaseViewData(jsonObject);

        Integer smallIconResourceId = NotificationIconHelper.getIconResourceId(viewData.smallIconId);
        if (smallIconResourceId == null) return null;
        RemoteViews collapsedView = GetCollapsedRemoteViews(context, viewData);
        RemoteViews expandedView = GetExpandedRemoteViews(context, viewData);
        // DecoratedCustomViewStyle keeps the system header and frame around the custom layouts.
        NotificationCompat.DecoratedCustomViewStyle style = new NotificationCompat.DecoratedCustomViewStyle();
        PendingIntent pendingIntent = getPendingIntent(context, notificationData.intervalTypeId, notificationData.notificationId);

        // Default priority, and auto-cancel dismisses the notification once the user taps it.
        return new NotificationCompat.Builder(context, channelId)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(smallIconResourceId)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setStyle(style)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }
}
