/*
 * Analytics event for a WebView renderer process ending, holding the page URL, whether it crashed,
 * and the renderer priority at exit.
 */
package analytics

import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import androidx.annotation.RequiresApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * RenderProcessGoneDetail exists only from API 26, so creating this event needs Android O or
 * later.
 */
@Serializable
@SerialName("com.opera.ads.internal.analytics.WebViewRenderProcessGoneEvent")
@RequiresApi(Build.VERSION_CODES.O)
class WebViewRenderProcessGoneEvent(
    val url: String?,
    val didCrash: Boolean,
    val rendererPriority: Int,
) : TrackEventImpl(EventType.WEBVIEW_RENDER_PROCESS_GONE) {
    /**
     * The WebView's URL can be null, so url is nullable.
     */
    constructor(view: WebView, detail: RenderProcessGoneDetail) : this(
        view.url, detail.didCrash(), detail.rendererPriorityAtExit()
    )
}
