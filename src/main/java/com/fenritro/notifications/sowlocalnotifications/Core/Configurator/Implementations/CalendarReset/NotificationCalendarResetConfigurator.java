/*
 * Builds a countdown notification to a reset moment read from the view JSON. configureNotification
 * parses viewDataJson and converts resetDateString to epoch milliseconds, returning null unless
 * that moment is still ahead. The remaining time drives a counting-down chronometer in both
 * layouts. The expanded layout also shows the day title and day number as text drawn into bitmaps.
 * Tapping relaunches the app with the notificationId extra, and the notification's timestamp is
 * set to the reset moment.
 */
package com.fenritro.notifications.sowlocalnotifications.Core.Configurator.Implementations.CalendarReset;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.fenritro.notifications.sowlocalnotifications.Core.Configurator.INotificationConfigurator;
import com.fenritro.notifications.sowlocalnotifications.Core.NotificationData;
import com.fenritro.notifications.sowlocalnotifications.Helpers.NotificationIconHelper;
import com.fenritro.notifications.sowlocalnotifications.Helpers.NotificationJsonHelper;
import com.fenritro.notifications.sowlocalnotifications.Helpers.NotificationTextHelper;
import com.fenritro.notifications.sowlocalnotifications.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class NotificationCalendarResetConfigurator implements INotificationConfigurator {


    /**
     * The collapsed layout shows only the message and the countdown; the expanded one adds the two
     * day images.
     */
    private RemoteViews GetCollapsedRemoteViews(Context context, NotificationCalendarResetViewData data, long timeLeftToReset) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_calendar_reset_collapsed);

        remoteViews.setTextViewText(R.id.calendar_reset_message, data.message);
        setupChronometer(remoteViews, R.id.calendar_reset_timer, timeLeftToReset);

        return remoteViews;
    }

    private RemoteViews GetExpandedRemoteViews(Context context, NotificationCalendarResetViewData data, long timeLeftToReset) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_calendar_reset_expanded);
        remoteViews.setTextViewText(R.id.calendar_reset_message, data.message);
        setupChronometer(remoteViews, R.id.calendar_reset_timer, timeLeftToReset);

        // Title and number are drawn as bitmaps by NotificationTextHelper, using a font id, text
        // size, color and pixel padding from resources, then placed in image views; dayNumber is
        // turned into its decimal string first.
        Bitmap dayTitleText = NotificationTextHelper.getTextBitmap(context,
                data.dayTitle,
                context.getString(R.string.calendar_reset_text_font_id),
                context.getResources().getDimension(R.dimen.calendar_reset_title_text_size),
                ContextCompat.getColor(context, R.color.calendar_reset_title_text_color),
                context.getResources().getDimensionPixelSize(R.dimen.calendar_reset_text_padding));
        remoteViews.setImageViewBitmap(R.id.calendar_reset_day_title_image, dayTitleText);

        Bitmap dayNumberText = NotificationTextHelper.getTextBitmap(context,
                String.valueOf(data.dayNumber),
                context.getString(R.string.calendar_reset_text_font_id),
                context.getResources().getDimension(R.dimen.calendar_reset_number_text_size),
                ContextCompat.getColor(context, R.color.calendar_reset_number_text_color),
                context.getResources().getDimensionPixelSize(R.dimen.calendar_reset_text_padding));
        remoteViews.setImageViewBitmap(R.id.calendar_reset_day_number_image, dayNumberText);

        return remoteViews;
    }

    /**
     * Returns null without a launch activity. Request code intervalTypeId means notifications of
     * the same type share one PendingIntent, whose notificationId extra is replaced by the newest.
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

    /**
     * Parses the date in the device's default time zone, with Locale.ROOT keeping digit parsing
     * independent of the user's locale. On any parse failure it returns the current time, which
     * makes the time left zero or less, so configureNotification drops the notification.
     */
    private long getResetTime(String resetDateString) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            Date date = simpleDateFormat.parse(resetDateString);
            if (date != null) {
                return date.getTime();
            }
            return System.currentTimeMillis();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Chronometer bases are on the elapsedRealtime clock, so the wall-clock time left is added to
     * the current elapsedRealtime. For example, 5,400,000 ms left gives a base 90 minutes ahead,
     * and the countdown starts from 90 minutes. Negative input is clamped to 0, and a zero
     * duration leaves the chronometer stopped.
     */
    private void setupChronometer(RemoteViews remoteViews, int chronometerId, long milliseconds) {
        long safeMilliseconds = Math.max(0, milliseconds);
        boolean started = safeMilliseconds > 0;

        long baseTime = SystemClock.elapsedRealtime() + safeMilliseconds;

        remoteViews.setChronometerCountDown(chronometerId, true);
        // The "%s" format shows the bare elapsed-time text with nothing around it.
        remoteViews.setChronometer(chronometerId, baseTime, "%s", started);
    }

    @Override
    public NotificationCompat.Builder configureNotification(Context context, String channelId, NotificationData notificationData) {
        if (notificationData == null) return null;

        JSONObject jsonObject = NotificationJsonHelper.getJsonObject(notificationData.viewDataJson);
        if (jsonObject == null) return null;

        NotificationCalendarResetViewData viewData = new NotificationCalendarResetViewData(jsonObject);

        // Time left is measured against the wall clock because the reset moment is an epoch value.
        long resetTime = getResetTime(viewData.resetDateString);
        long timeLeftToReset = resetTime - System.currentTimeMillis();

        // A reset moment that has passed, or a date that failed to parse, yields no notification.
        if (timeLeftToReset <= 0) return null;

        Integer smallIconResourceId = NotificationIconHelper.getIconResourceId(viewData.smallIconId);
        if (smallIconResourceId == null) return null;
        RemoteViews collapsedView = GetCollapsedRemoteViews(context, viewData, timeLeftToReset);
        RemoteViews expandedView = GetExpandedRemoteViews(context, viewData, timeLeftToReset);
        NotificationCompat.DecoratedCustomViewStyle style = new NotificationCompat.DecoratedCustomViewStyle();
        PendingIntent pendingIntent = getPendingIntent(context, notificationData.intervalTypeId, notificationData.notificationId);

        // setWhen stamps the notification with the reset moment rather than its post time.
        return new NotificationCompat.Builder(context, channelId)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(smallIconResourceId)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setStyle(style)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(resetTime);
    }

}
