/*
 * Writes one debug log entry that starts with webViewLoadStarted and is followed by the given URL.
 */
package app.overlay

import com.draratix.android.sdk.utility.DraraTixLog

class WebViewLoadStartedLog(private val url: String) {
    fun run() {
        DraraTixLog.d("webViewLoadStarted $url")
    }
}
