/*
 * Returns the WebView default user agent, falling back to the http.agent system property and then
 * to an empty string when that agent is empty or the call throws.
 */
package tech.jalvalor.cracklertbsdk.core.domain.manager

import android.content.Context
import android.webkit.WebSettings

internal class UserAgentProvider (
    private val context: Context
) {

    suspend fun userAgent(): String = try {
        val userAgent = WebSettings.getDefaultUserAgent(context)
        if (userAgent.isEmpty()) System.getProperty("http.agent") ?: "" else userAgent
    } catch (e: Throwable) {
        System.getProperty("http.agent") ?: ""
    }

}
