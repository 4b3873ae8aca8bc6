/*
 * Turns a JSON navigation event string into a NavigationResult. Malformed JSON, a missing
 * "decision" key or an unknown decision all fall back to NavigationAllowed.
 */
package app.imagecache

import org.json.JSONException
import org.json.JSONObject

abstract class NavigationDecisionParser {
    companion object {
        @JvmStatic
        fun String.parseDecision(): NavigationResult {
            try {
                val eventJson = JSONObject(this)
                val decision = eventJson.getString("decision")
                val url = eventJson.getStringOrNull("url")

                return when (decision) {
                    "NAVIGATION_ALLOWED" -> NavigationAllowed
                    "NAVIGATION_BLOCKED" -> NavigationBlocked
                    "OPEN_OUTSIDE_APPLICATION" -> OpenOutsideApplication
                    "NAVIGATION_REDIRECTED" -> {
                        // For example, {"decision":"NAVIGATION_REDIRECTED","url":"u"} gives
                        // DownloadHandlingResult("u"), and without a url it gives
                        // NavigationAllowed.
                        if (url != null) DownloadHandlingResult(url) else NavigationAllowed
                    }
                    else -> NavigationAllowed
                }
            } catch (exception: JSONException) {
            }
            return NavigationAllowed
        }
    }
}
