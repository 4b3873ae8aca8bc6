/*
 * Builds a serializable WEBVIEW_RENDER_PROCESS_UNRESPONSIVE analytics event that holds a nullable
 * page URL.
 */
package analytics

import android.webkit.WebView
import androidx.annotation.RequiresApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@RequiresApi
@Serializable
@SerialName("com.opera.ads.internal.analytics.WebViewRenderProcessUnresponsiveEvent")
class WebViewRenderProcessUnresponsiveEvent(val url: String?) : TrackEventImpl(EventType.WEBVIEW_RENDER_PROCESS_UNRESPONSIVE) {
    /**
     * Copies view.url when the event is created, so later navigation in the view does not change
     * the event.
     */
    constructor(view: WebView) : this(view.url)
}
