/*
 * Builds a notification that shows words with some letters hidden. The collapsed layout shows
 * title and message. The expanded one also lists words up to a count set by a resource, each as a
 * row of letter cells. In each row '*' marks a hidden letter, and any other character is drawn
 * uppercased as a bitmap. Tapping relaunches the app with the notificationId extra.
 */
package com.fenritro.notifications.sowlocalnotifications.Core.Configurator.Implementations.LevelHelp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.fenritro.notifications.sowlocalnotifications.Core.Configurator.INotificationConfigurator;
import com.fenritro.notifications.sowlocalnotifications.Core.NotificationData;
import com.fenritro.notifications.sowlocalnotifications.Helpers.NotificationIconHelper;
import com.fenritro.notifications.sowlocalnotifications.Helpers.NotificationJsonHelper;
import com.fenritro.notifications.sowlocalnotifications.Helpers.NotificationTextHelper;
import com.fenritro.notifications.sowlocalnotifications.R;

import org.json.JSONObject;

public class NotificationLevelHelpConfigurator implements INotificationConfigurator {

    private RemoteViews GetCollapsedRemoteViews(Context context, NotificationLevelHelpViewData data) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_level_help_collasped);

        remoteViews.setTextViewText(R.id.level_help_title, data.title);
        remoteViews.setTextViewText(R.id.level_help_message, data.message);

        return remoteViews;
    }

    /**
     * Builds nested RemoteViews: words_root holds one row per word, and each row holds one view
     * per letter.
     */
    private RemoteViews GetExpandedRemoteViews(Context context, NotificationLevelHelpViewData data) {
        String packageName = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notification_level_help_expanded);

        remoteViews.setTextViewText(R.id.level_help_title, data.title);
        remoteViews.setTextViewText(R.id.level_help_message, data.message);

        // Clearing words_root first means the container holds only the rows added below, not
        // whatever the layout itself places there.
        remoteViews.removeAllViews(R.id.words_root);

        if (data.words != null) {
            for (int i = 0; i < data.words.length; i++) {
                // Words past the level_help_max_words_count resource are skipped; with a limit of
                // 3 and 5 words, only indices 0 to 2 get rows. A null words array leaves the
                // container empty.
                if (i < context.getResources().getInteger(R.integer.level_help_max_words_count)) {
                    String word = data.words[i];
                    RemoteViews wordRow = createWordRow(context, packageName, word);
                    remoteViews.addView(R.id.words_root, wordRow);
                }
            }
        }

        return remoteViews;
    }

    /**
     * Maps each character to a cell in order: for "c*t" it adds a guessed cell showing C, then an
     * unguessed cell with no image, then a guessed cell showing T.
     */
    private RemoteViews createWordRow(Context context, String packageName, String word) {
        RemoteViews rowContainer = new RemoteViews(packageName, R.layout.item_word_row);

        char[] chars = word.toCharArray();
        for (char c : chars) {
            boolean isStar = (c == '*');
            int itemId = isStar ?
                    R.layout.item_word_letter_unguessed :
                    R.layout.item_word_letter_guessed;
            // Stars get null text so createLetterView clears the image; uppercasing uses the
            // default locale.
            String text = isStar ? null : String.valueOf(c).toUpperCase();
            RemoteViews itemView = createLetterView(context, packageName, itemId, text);
            rowContainer.addView(R.id.word_row_container, itemView);
        }

        return rowContainer;
    }

    /**
     * A null or empty value sets a null bitmap, leaving the cell's image empty. Otherwise the
     * letter is drawn to a bitmap with the font id, size, color and padding from resources.
     */
    private RemoteViews createLetterView(Context context, String packageName, int itemId, String value) {
        RemoteViews itemRow = new RemoteViews(packageName, itemId);

        if(value == null || value.isEmpty()) {
            itemRow.setImageViewBitmap(R.id.letter_image, null);
        } else {
            Bitmap letterText = NotificationTextHelper.getTextBitmap(context,
                    value,
                    context.getResources().getString(R.string.level_help_letter_text_font_id),
                    context.getResources().getDimension(R.dimen.level_help_letter_text_size),
                    ContextCompat.getColor(context, R.color.level_help_letter_text_color),
                    context.getResources().getDimensionPixelSize(R.dimen.level_help_letter_text_padding));
            itemRow.setImageViewBitmap(R.id.letter_image, letterText);
        }
        return itemRow;
    }

    /**
     * Null without a launch activity. Request code intervalTypeId shares one PendingIntent per
     * type, and the newest notificationId overwrites its extra.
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
        // Returns null for missing data, unparsable view JSON or an unknown small icon.
        if (notificationData == null) return null;

        JSONObject jsonObject = NotificationJsonHelper.getJsonObject(notificationData.viewDataJson);
        if (jsonObject == null) return null;

        // View data is built from the parsed JSON, and its words array feeds the expanded layout.
        NotificationLevelHelpViewData viewData = new NotificationLevelHelpViewData(jsonObject);

        Integer smallIconResourceId = NotificationIconHelper.getIconResourceId(viewData.smallIconId);
        if (smallIconResourceId == null) return null;
        RemoteViews collapsedView = GetCollapsedRemoteViews(context, viewData);
        RemoteViews expandedView = GetExpandedRemoteViews(context, viewData);
        NotificationCompat.DecoratedCustomViewStyle style = new NotificationCompat.DecoratedCustomViewStyle();
        PendingIntent pendingIntent = getPendingIntent(context, notificationData.intervalTypeId, notificationData.notificationId);

        // Both custom layouts sit inside the decorated style, and the notification closes on tap.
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
