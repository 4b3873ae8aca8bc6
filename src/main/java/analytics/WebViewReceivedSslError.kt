/*
 * Analytics event recording a WebView SSL error as its URL and a numeric error code.
 */
package analytics

import android.net.http.SslError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.analytics.WebViewReceivedSslError")
class WebViewReceivedSslError(
    val url: String,
    val errorCode: Int,
) : TrackEventImpl(EventType.WEBVIEW_RECEIVED_SSL_ERROR) {

    /**
     * Takes the primary error from SslError, which is the most severe of the errors it holds.
     */
    constructor(error: SslError) : this(error.url, error.primaryError)
}
