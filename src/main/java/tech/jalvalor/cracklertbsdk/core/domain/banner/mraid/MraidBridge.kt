/*
 * Turns command strings of the form action?key=value&... into JavaScript calls on the page's mraid
 * object inside a WebView. handleMraidCommand splits off the action, parseQueryParams decodes the
 * parameters, and each known action is mapped to a script string that injectJavascript wraps and
 * evaluates. Failures are logged through BidRequestManager.logError with a tag instead of being
 * thrown, and unknown actions do nothing.
 */
package tech.jalvalor.cracklertbsdk.core.domain.banner.mraid

import android.net.Uri
import android.webkit.WebView
import org.json.JSONObject
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager

internal class MraidBridge(private val webView: WebView) {
    public fun handleMraidCommand(command: String) {
        val separators = arrayOf("?")
        try {
            // The limit of 2 keeps any later '?' in the query part, so "open?url=a?b" gives the
            // action "open" and the query "url=a?b".
            command.split(*separators, limit = 2).let {
                val action = it.firstOrNull() ?: ""
                val params = if (it.size > 1) parseQueryParams(it[1]) else emptyMap()
                when (action) {
                    "fireMraidReadyEvent" -> injectJavascript("mraid.onReady()")
                    "open" -> params["url"]?.let {
                        // JSONObject.quote embeds the value as a quoted, escaped string literal
                        // rather than as raw script text.
                        injectJavascript("mraid.open(${JSONObject.quote(it)});")
                    }
                    "fireMraidViewabilityChangeEvent" -> params["isVisibleState"]?.let {
                        // Only the exact text "true" or "false" parses, so values such as "TRUE"
                        // or "1" become false.
                        injectJavascript("mraid.onViewableChange(${it.toBooleanStrictOrNull() ?: false});")
                    }
                    "fireMraidErrorEvent" -> injectJavascript("mraid.onError()")
                    "fireMraidStateChangeEvent" -> params["newAdState"]?.let {
                        injectJavascript("mraid.onStateChange(${JSONObject.quote(it)});")
                    }
                    else -> {}
                }
            }
        } catch (throwable: Throwable) {
            BidRequestManager.logError(command, throwable.toString(), "HANDLE_MRAID_EXCEPTION")
        }
    }

    private fun injectJavascript(js: String) {
        try {
            "javascript:try{$js}catch(e){}".let {
                webView.evaluateJavascript(it, null)
            }
        } catch (throwable: Throwable) {
            BidRequestManager.logError(js, throwable.toString(), "INJECT_JS_EXCEPTION")
        }
    }

    private companion object {
        fun parseQueryParams(query: String): Map<String, String> {
            val separators = arrayOf("&")
            try {
                return query.split(*separators).mapNotNull {
                    // Pieces without '=' are dropped, and the limit keeps later '=' in the value,
                    // so "a=b=c" gives a -> "b=c". With duplicate keys, toMap keeps the last
                    // value.
                    it.split("=", limit = 2).takeIf {
                        it.size == 2
                    }?.let {
                        Uri.decode(it[0]) to Uri.decode(it[1])
                    }
                }.toMap()
            } catch (throwable: Throwable) {
                BidRequestManager.logError(query, throwable.toString(), "PARSE_QUERY_PARAMS_EXCEPTION")
                return emptyMap()
            }
        }
    }
}
