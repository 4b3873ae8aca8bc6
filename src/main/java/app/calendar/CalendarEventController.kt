/*
 * Parses the JSON event sent by an ad and fills an insert intent for the device calendar with the
 * event's title, details and location. Begin and end times are added only when present, and any
 * failure ends in a logged false.
 */
package app.calendar

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.draratix.android.sdk.utility.DraraTixLog
import java.time.OffsetDateTime
import org.json.JSONObject

/**
 * Opens the device calendar's new-event screen filled from the event the ad sends (summary,
 * description, location, start and end as ISO date-times); true when the screen was opened.
 */
class CalendarEventController {
    /**
     * Any exception, such as malformed JSON, an unparsable date-time or no activity to take the
     * intent, is logged and gives false.
     */
    fun createEvent(context: Context, data: String): Boolean = try {
        val json = JSONObject(data)
        // optString gives an empty string for a missing key, and millis treats an empty string as
        // no time.
        val event = CalendarEvent(
            json.optString("summary"), json.optString("start"), json.optString("description"),
            json.optString("location"), json.optString("end"), null, null
        )
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, event.title)
            .putExtra(CalendarContract.Events.DESCRIPTION, event.details)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        millis(event.startTime)?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it) }
        millis(event.endTime)?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        DraraTixLog.e("Could not create calendar event: ${e.localizedMessage}")
        false
    }

    /**
     * The string must carry an offset; a date-time without one makes OffsetDateTime.parse throw,
     * so createEvent returns false.
     */
    private fun millis(dateTime: String): Long? =
        dateTime.takeIf { it.isNotEmpty() }?.let { OffsetDateTime.parse(it).toInstant().toEpochMilli() }
}
