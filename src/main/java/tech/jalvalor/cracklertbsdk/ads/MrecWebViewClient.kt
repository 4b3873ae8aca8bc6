/*
 * Handles an MREC video ad's WebView, reading and updating the CrackleRtbMrecVideo it wraps. A
 * page that finishes before the ad is finished starts progress tracking, viewability polling and a
 * measurement session. A page that finishes afterwards is handled as the end card: its
 * creativeView trackers fire and the MRAID bridge gets ready and state-change events. Clicks are
 * taken over only once the ad is finished.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import com.iab.omid.library.crackletech.adsession.media.InteractionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.jalvalor.cracklertbsdk.ProgressTracker
import tech.jalvalor.cracklertbsdk.core.domain.banner.BannerAdState
import tech.jalvalor.cracklertbsdk.viewability.ViewabilityListener
import tech.jalvalor.cracklertbsdk.viewability.ViewabilityPoller
import tech.jalvalor.cracklertbsdk.vast.UrlTracker

internal class MrecWebViewClient(private val it: CrackleRtbMrecVideo) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        try {
            // The ad-finished flag picks the branch: the first load is the video, a later load is
            // the end card.
            if (!it.isAdFinished.get()) {
                it.isAdReady.set(true)
                it.progressTracker = it.eventTrackers?.let { map -> ProgressTracker(view!!, map) }
                it.progressTracker?.let { tracker -> tracker.handler.post(tracker.progressRunnable) }
                // Polls the ad's WebView every 2000 ms and reports viewability to the listener.
                ViewabilityPoller(
                    it.webView!!,
                    object : ViewabilityListener {
                        override fun onViewabilityGenerated() {
                            it.listener?.onAdViewabilityGenerated()
                        }
                    },
                    2000L,
                ).start()
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        // The session is created and started on the page's view, its events with it.
                        OmidSessionStarter(it).run()
                        // "loaded" is logged only if a session exists once the starter returns.
                        it.adSession?.let { _ ->
                            it.eventLog.add(System.currentTimeMillis() to "loaded")
                        }
                    } catch (_: Throwable) {
                    }
                }
            } else {
                // Setting this lets later end-card clicks fire companion click trackers.
                it.isBannerReady.set(true)
                // Fire MRAID creativeView from VAST linear creative
                it.vastAd?.linear?.trackingEvents?.filterKeys { k -> k == "creativeView" }
                    ?.let { m ->
                        UrlTracker.fireUrls(m.values.flatMap { urls -> urls })
                    }
                // Fire end card creativeView from VAST companion
                it.endCardTrackers?.getOrNull(0)?.trackingEvents?.filterKeys { k -> k == "creativeView" }?.let { m -> UrlTracker.fireUrls(m.values.flatMap { urls -> urls }) }
                val now = System.currentTimeMillis()
                it.eventLog.add(now to "creativeView")
                // The state is set before the state-change command is built, because that command
                // carries the state's string form.
                it.bannerAdState = BannerAdState.DEFAULT
                it.mraidBridge?.handleMraidCommand("fireMraidReadyEvent")
                it.mraidBridge?.handleMraidCommand("fireMraidStateChangeEvent?newAdState=" + it.bannerAdState)
            }
        } catch (t: Throwable) {
            // Failures are reported only while the video is still playing. Failures on the end
            // card pass silently.
            if (!it.isAdFinished.get()) {
                val stackTraceText = t.stackTrace.joinToString("\n")
                it.listener?.onAdFailedToDisplay(t.message + "\n" + stackTraceText)
            }
        } finally {
            super.onPageFinished(view, url)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val clickedUrl = url
        // Null or empty URLs, and any URL before the ad finishes, fall through to default WebView
        // handling.
        if (clickedUrl != null && clickedUrl != "" && it.isAdFinished.get()) {
            it.openUrl(clickedUrl)
            it.mraidBridge?.handleMraidCommand("open")
            if (it.isBannerReady.get()) {
                it.endCardTrackers?.getOrNull(0)?.let { pc -> UrlTracker.fireUrls(pc.CompanionClickTrackings ?: listOf()) }
                it.eventLog.add(System.currentTimeMillis() to "clickEndCard")
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        it.mediaEvents?.adUserInteraction(InteractionType.CLICK)
                    } catch (_: Throwable) {
                    }
                }
            }
            // Returning true stops the WebView from navigating to the clicked URL itself.
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        view?.let { v -> v.destroy() }
        // Returning true marks the crash as handled, so the app process keeps running.
        return true
    }
}
