/*
 * Formats the default time zone's current UTC offset, including daylight saving, as a sign
 * followed by two-digit hours and minutes.
 */
package com.braviria.internal

import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeZoneOffsetFormatter : () -> String {

    override fun invoke(): String {
        val timeZone = TimeZone.getDefault()
        val currentTimeMillis = Date().getTime()
        // For example, UTC-03:30 gives -210 minutes, so hours is 3, minutes is 30 and the result
        // is "-0330".
        val offsetMinutes = timeZone.getOffset(currentTimeMillis) / 1000 / 60
        val hours = Math.abs((offsetMinutes / 60).toDouble()).toInt()
        val minutes = Math.abs(offsetMinutes % 60)
        val sign = if (offsetMinutes >= 0) "+" else "-"
        return String.format(Locale.ENGLISH, "%s%02d%02d", sign, hours, minutes)
    }
}
