/*
 * Handles WebView callbacks for a full-screen video ad, split by the video's skipped flag: before
 * the skip the page plays the video, and after it the page is the end card. When the page
 * finishes, it either starts playback and the countdown, or marks the end card loaded and fires
 * MRAID ready events. Main-frame network errors and renderer loss end the activity, and end-card
 * link clicks open an external browser and are tracked.
 */
package tech.jalvalor.cracklertbsdk.vast

import android.content.Intent
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.jalvalor.cracklertbsdk.core.domain.banner.BannerAdState
import tech.jalvalor.cracklertbsdk.core.domain.banner.mraid.MraidBridge

class VastWebViewClient(private val video: ShowFullScreenVideo, private val startUrl: String) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        try {
            if (!video.skipped.get()) {
                video.webView?.evaluateJavascript("beginVideo(${video.offsetTime}, true)", null)
                // Only the start page clears countdownPaused; other loads still call beginVideo at
                // the saved offset.
                if (url == startUrl) {
                    video.webView?.evaluateJavascript("countdownPaused = false;", null)
                }

                video.started.set(true)

                CoroutineScope(Dispatchers.Default).launch {
                    VideoCountdownJob(video).run()
                }
            } else {
                // The loaded flag gates click tracking in shouldOverrideUrlLoading, so clicks
                // before this point open a browser but are not recorded.
                video.loaded.set(true)
                ShowFullScreenVideo.adListener?.onEndCardShown()

                video.trackingEvents.add(Pair(System.currentTimeMillis(), "creativeView"))

                video.state = BannerAdState.DEFAULT
                video.mraidBridge?.handleMraidCommand("fireMraidReadyEvent")
                video.mraidBridge?.handleMraidCommand("fireMraidStateChangeEvent?newAdState=${video.state}")
            }

        } catch (e: Throwable) {
            // Errors after the skip end the activity without an error callback.
            if (!video.skipped.get()) {
                val stackTrace = e.stackTrace.joinToString("\n")
                ShowFullScreenVideo.adListener?.onAdError(900, e.message+"\n$stackTrace")
            }
            video.finish()
        } finally {
            super.onPageFinished(view, url)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        try {
            // Only connect, host-lookup and timeout failures on the main frame are fatal;
            // sub-resource errors go to the default handling.
            if (error != null && request?.isForMainFrame == true
                && (error.errorCode == ERROR_CONNECT || error.errorCode == ERROR_HOST_LOOKUP || error.errorCode == ERROR_TIMEOUT)
            ) {
                // Once playback has started, the ad just closes without reporting an error.
                if (!video.started.get()) {
                    ShowFullScreenVideo.adListener?.onAdError(error.errorCode, "Network Error")
                }
                video.finish()
            } else {
                super.onReceivedError(view, request, error)
            }
        } catch (_: Throwable){}
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        view?.destroy()
        try {
            if (!video.skipped.get()) {
                ShowFullScreenVideo.adListener?.onAdError(900, "Render process gone")
            }
            video.finish()
        } catch (_: Throwable) {}
        // Returning true tells WebView the app handled the renderer loss, so the app process is
        // not killed along with it.
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Before the skip, navigation stays inside the WebView; on the end card it is intercepted,
        // and returning true stops the WebView from loading it itself.
        return if (video.skipped.get()) {

            val uri = Uri.parse(url)

            if (uri != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the component and selector leaves the intent to be resolved only by
                // action, data and the browsable category.
                intent.component = null
                intent.selector = null
                video.startActivity(intent)
                video.mraidBridge?.handleMraidCommand("open")
            }
            if (video.loaded.get()) {
                video.trackingEvents.add(Pair(System.currentTimeMillis(), "clickEndCard"))
                ShowFullScreenVideo.adListener?.onAdClicked(false)

                CoroutineScope(Dispatchers.Default).launch {
                    EndCardClickTracker(video).invoke(this)
                }
            }
            true
        } else {
            super.shouldOverrideUrlLoading(view, url)
        }
    }

}
