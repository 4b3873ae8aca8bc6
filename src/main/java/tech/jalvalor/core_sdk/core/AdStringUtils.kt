/*
 * Provides four stateless string helpers: building request URLs, splitting a fixed 16-character
 * piece out of response text, checking a UTC date against a day window, and extracting a parameter
 * from adapter-response JSON. Parse failures are logged through ErrorLogger and turned into false
 * or null instead of being thrown.
 */
package tech.jalvalor.core_sdk.core

import org.json.JSONObject
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Utility functions for ad data string manipulation.
 */
object AdStringUtils {
    fun appendQueryParams(baseUrl: String, queryParams: Map<String, String>?): String {
        var finalUrl = baseUrl
        if (queryParams != null && queryParams.isNotEmpty()) {
            // Keys and values are form-encoded as UTF-8, so "b c" becomes "b+c". A null or empty
            // map returns baseUrl unchanged.
            val encodedParams = queryParams.map { (key, value) ->
                URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
            }
            // The URL "a.com?x=1" plus {y: "b c"} gives "a.com?x=1&y=b+c", because a '?' is
            // already present.
            finalUrl += (if (finalUrl.contains('?')) "&" else "?") + encodedParams.joinToString("&")
        }
        return finalUrl
    }

    fun splitAtToken(apiResponseData: String): Pair<String, String> {
        // Input shorter than 16 characters yields two empty strings.
        if (apiResponseData.length < 16) {
            return "" to ""
        }
        // At 35 or more characters, indexes 19 to 34 are cut out, so a 40-character input gives a
        // 16-character piece and a 24-character rest. From 16 to 34 characters, the last 16 are
        // split off, so a 20-character input leaves 4.
        return if (apiResponseData.length >= 35) {
            val result = apiResponseData.substring(19, 35)
            result to apiResponseData.removeRange(19, 35)
        } else {
            apiResponseData.takeLast(16) to apiResponseData.dropLast(16)
        }
    }

    fun isDateWithinDays(days: Int, dateStr: String): Boolean {
        // The date is parsed as midnight UTC in dd-MM-yyyy form.
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val date = sdf.parse(dateStr)
            val currentCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            currentCal.add(Calendar.DAY_OF_YEAR, -days)
            // The result is true only when the date is strictly later than this moment minus the
            // given days. With days = 7, a date exactly 7 days back at midnight fails.
            return date != null && date.after(currentCal.time)
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                type = "IS_DATE_WITHIN_N_DAYS_EXCEPTION"
            )
            return false
        }
    }

    fun getGamParamValue(crackleAdData: String): String? {
        try {
            val gamString = JSONObject(crackleAdData)
                .optJSONArray("Adapter Responses")

            // Returns null if the array is missing or no entry matches. Otherwise it takes the
            // first entry with the fixed source name and fixed credentials class_name, and returns
            // its non-empty "parameter" value, or null if that value is empty.
            return gamString
                ?.let { gamObject ->
                    val allObjects = (0 until gamObject.length()).mapNotNull { index ->
                        gamObject.optJSONObject(index)
                    }
                    allObjects
                        .find { jsonObject ->
                            val adSourceName = jsonObject.optString("Ad Source Name")
                            if (adSourceName == "Crackle") {
                                jsonObject.optJSONObject("Credentials")
                                    ?.optString("class_name") == "abc"
                            } else {
                                false
                            }
                        }
                        ?.optJSONObject("Credentials")
                        ?.optString("parameter")
                        ?.let { gamParam ->
                            gamParam.takeIf { it.isNotEmpty() }
                        }
                }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                type = "GET_PARAMS_VALUE_FROM_GAM_EXCEPTION"
            )
            return null
        }
    }
}
