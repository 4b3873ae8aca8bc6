package tech.jalvalor.core_sdk.core

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/**
 * Appends the URL-encoded [params] to this URL as a query string.
 *
 * @param params key-value pairs to append; nothing is appended when null or empty
 */
internal fun String.appendQueryParams(params: Map<String, String>?): String {
    var url = this
    params?.let { p ->
        if (p.isNotEmpty()) {
            // Keys and values are form-encoded as UTF-8, so a space becomes "+"; {"a b":"c"} gives
            // "?a+b=c".
            val query = p.map { (key, value) ->
                "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
            }.joinToString("&")
            // "&" is used as the separator when this string already contains a query, else "?".
            url += if (url.contains('?')) "&$query" else "?$query"
        }
    }
    return url
}

/**
 * Splits this string into a 16-character key and the remainder:
 * - Strings shorter than 16 characters yield two empty strings.
 * - Strings of at least 35 characters take the key from indices 19 until 35
 *   and return the string without that range as the remainder.
 * - Otherwise the last 16 characters are the key and the rest is the remainder.
 */
internal fun String.splitKeyAndValue(): Pair<String, String> {
    if (this.length < 16) return "" to ""
    // Example: a 40-character string gives characters 19 to 34 as the key and the other 24
    // characters as the remainder.
    if (this.length >= 35) {
        val key = this.substring(19, 35)
        return key to this.removeRange(19, 35).toString()
    } else {
        // Example: a 20-character string gives its last 16 characters as the key and its first 4
        // as the remainder.
        val key = this.takeLast(16)
        return key to this.dropLast(16)
    }
}

internal fun String.isDateWithinDays(days: Int): Boolean {
    // A fresh formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
    val format = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    format.timeZone = TimeZone.getTimeZone("UTC")
    try {
        val date: Date? = format.parse(this)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.add(Calendar.DAY_OF_YEAR, -days)
        val nDaysAgo = calendar.time
        // The parsed date is midnight UTC but the cutoff keeps the current time of day, so the
        // date exactly days ago falls outside; an unparsable string gives false.
        return date?.after(nDaysAgo) == true
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "IS_DATE_WITHIN_N_DAYS_EXCEPTION")
    }

    return false
}

/**
 * Returns the non-empty "parameter" credential of the matching adapter response
 * in a GAM response info JSON, or null.
 */
internal fun String.extractGamParameter(): String? {
    try {
        val root = JSONObject(this)
        val adapterResponses = root.optJSONArray("Adapter Responses")
        if (adapterResponses != null) {
            val items = (0 until adapterResponses.length()).mapNotNull { adapterResponses.optJSONObject(it) }
            // Only the first response matching both the source name and the credential class is
            // used.
            val found = items.firstOrNull { obj ->
                obj.optString("Ad Source Name") == "Crackle" &&
                        obj.optJSONObject("Credentials")?.optString("class_name") == "abc"
            }
            if (found == null) return null
            val parameter = found.optJSONObject("Credentials")?.optString("parameter")
            // optString returns an empty string for a missing key, so absent and empty parameters
            // both give null.
            return if (parameter?.isNotEmpty() == true) {
                parameter
            } else {
                null
            }
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "GET_PARAMS_VALUE_FROM_GAM_EXCEPTION")
    }
    // Also reached when there is no adapter response array or the JSON fails to parse.
    return null
}
