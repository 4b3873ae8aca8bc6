/*
 * Parses a JSON array of required-information entries and then either opens the
 * required-information activity or tells the JavaScript controller that the presentation was
 * cancelled. parseRequiredInfo returns ImageSuccess holding every entry, or ImageFailure with a
 * message, code and cause. launchRequiredInfo branches on that result, and only the success path
 * touches SharedInstances or starts an activity.
 */
package app.presentation2

import android.content.Intent
import app.calendar.RequiredInfoParser
import app.calendar.StringEncoder
import app.imagecache.ImageFailure
import app.imagecache.ImageSuccess
import app.imagecache.ParseResult
import app.presentation.SharedInstances
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONArray
import org.json.JSONException
import com.draratix.android.sdk.api.data.RequiredInformation

/**
 * Launches [DraraTixRequiredInformationActivity] with the parsed [requiredInfo], or cancels the
 * presentation when it cannot be parsed.
 */
internal suspend fun DefaultPresentationController.launchRequiredInfo(requiredInfo: String?, placement: String) {
    val requiredInfoActivity = Intent(
        context,
        DraraTixRequiredInformationActivity::class.java
    ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }

    val parseResult =
        parseRequiredInfo(requiredInfo)

    when (parseResult) {
        is ImageSuccess -> {
            // The parsed list goes into the presentation object, which is stored in themeSettings
            // before startActivity so it is set when the activity launches.
            SharedInstances.themeSettings = applicationModule.createRequiredInfoPresentation(
                this,
                applicationModule.getActivityRegistry(),
                StringEncoder.encode(placement),
                parseResult.value
            )
            context.startActivity(requiredInfoActivity)
        }
        is ImageFailure -> {
            DraraTixLog.e("Cancelling ad because Required Information is Invalid. ${parseResult.message}")
            // No activity is started on this path; the JavaScript side learns that the
            // required-info step was cancelled.
            jsEngine.evaluate("HYPRPresentationController.requiredInfoPresentationCancelled();")
        }
    }
}

private fun parseRequiredInfo(requiredInfo: String?): ParseResult {
    // Null and empty input fail with code 0 without reaching the JSON parser; malformed JSON fails
    // with code 1.
    if (requiredInfo.isNullOrEmpty()) return ImageFailure("No required info to parse.", 0, null)
    return try {
        val jsonArray = JSONArray(requiredInfo)
        var json: String
        // The return inside the loop leaves parseRequiredInfo itself, so for [a, b] with b
        // invalid, b's failure is returned and the list holding a is discarded.
        ImageSuccess(mutableListOf<RequiredInformation>().apply {
            for (i in 0 until jsonArray.length()) {
                // Each element is turned back into text so that RequiredInfoParser always receives
                // a string.
                json = jsonArray.get(i).toString()
                when (val currentParse = RequiredInfoParser.parse(json)) {
                    is ImageSuccess -> {
                        // The cast relies on RequiredInfoParser's success value being a
                        // RequiredInformation.
                        this.add(currentParse.value as RequiredInformation)
                    }
                    is ImageFailure -> {
                        // The first invalid entry fails the whole parse
                        return ImageFailure(currentParse.message, currentParse.code, currentParse.cause)
                    }
                }
            }
        })
    } catch (e: JSONException) {
        // Any JSONException thrown while reading the array or parsing an entry ends up here, with
        // the exception kept as the cause.
        ImageFailure("Exception parsing required information.", 1, e)
    }
}
