/*
 * Serializable WEBVIEW_RECEIVED_HTTP_ERROR tracking event with the request URL and main-frame
 * flag; the secondary constructor stores WebResourceResponse.statusCode in errorCode, so here that
 * field holds an HTTP status.
 */
package analytics

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.analytics.WebViewReceivedHttpError")
class WebViewReceivedHttpError(
    val url: String,
    val mainFrame: Boolean,
    val errorCode: Int,
) : TrackEventImpl(EventType.WEBVIEW_RECEIVED_HTTP_ERROR){
    constructor(request: WebResourceRequest, errorResponse: WebResourceResponse) : this(
        request.url.toString(), request.isForMainFrame, errorResponse.statusCode
    )
}
