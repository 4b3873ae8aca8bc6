/*
 * Serializable WEBVIEW_RECEIVED_ERROR tracking event holding the failed request's URL, main-frame
 * flag and WebResourceError code; the secondary constructor pulls these three values from the
 * WebView callback arguments.
 */
package analytics

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.analytics.WebViewReceivedError")
class WebViewReceivedError (
    val url : String,
    val mainFrame : Boolean,
    val errorCode : Int,
) : TrackEventImpl(EventType.WEBVIEW_RECEIVED_ERROR){
    constructor(request : WebResourceRequest, error : WebResourceError) :
        this(request.url.toString(), request.isForMainFrame, error.errorCode)
}
