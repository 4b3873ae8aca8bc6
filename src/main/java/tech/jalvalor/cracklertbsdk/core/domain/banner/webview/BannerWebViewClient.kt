/*
 * Drives the ad once its page has loaded. It also catches link navigation inside the banner.
 * onPageFinished starts an OMID HTML display session when OMID is active, along with a viewability
 * poller and an optional progress tracker. It then moves the MRAID state to DEFAULT and tells the
 * listener the ad is displayed. Navigation is intercepted: with clicks enabled, the URL opens in
 * an external activity and the MRAID bridge receives "open". It always returns true, so the
 * WebView never navigates itself.
 */
package tech.jalvalor.cracklertbsdk.core.domain.banner.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.iab.omid.library.crackletech.Omid
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import com.iab.omid.library.crackletech.adsession.AdSessionConfiguration
import com.iab.omid.library.crackletech.adsession.AdSessionContext
import com.iab.omid.library.crackletech.adsession.CreativeType
import com.iab.omid.library.crackletech.adsession.ImpressionType
import com.iab.omid.library.crackletech.adsession.Owner
import com.iab.omid.library.crackletech.adsession.Partner
import tech.jalvalor.cracklertbsdk.ProgressTracker
import tech.jalvalor.cracklertbsdk.core.domain.banner.BannerAdState
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.viewability.ViewabilityPoller

class BannerWebViewClient(val webView: BannerWebView, val context: Context): WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        try {
            // When OMID is inactive, no session is created but polling, tracking and the MRAID
            // events still run.
            if (Omid.isActive()){
                val partner = Partner.createPartner("crackletech", "1.5.2")
                if (partner != null) {
                    val configuration = AdSessionConfiguration.createAdSessionConfiguration(
                        CreativeType.HTML_DISPLAY,
                        ImpressionType.BEGIN_TO_RENDER,
                        Owner.NATIVE,
                        Owner.NONE,
                        false
                    )
                    val session =
                        AdSessionContext.createHtmlAdSessionContext(partner, webView, "", null)
                    // Finishes any earlier session first, so a second onPageFinished for the same
                    // view leaves only one session registered.
                    webView.adSession?.let {
                        it.finish()
                        webView.adSession = null
                    }
                    webView.adSession = AdSession.createAdSession(configuration, session)
                    webView.adSession?.registerAdView(webView)
                    webView.adSession?.start()
                    webView.adEvents = AdEvents.createAdEvents(webView.adSession)
                    // loaded and impressionOccurred fire straight after start, so the impression
                    // is recorded at page finish.
                    webView.adEvents?.loaded()
                    webView.adEvents?.impressionOccurred()
                }
            }
            val viewabilityCallback = BannerViewabilityCallback(webView)
            // A new poller with a 1000 ms interval starts on each page finish and is not kept in
            // any field.
            val poller = ViewabilityPoller(webView, viewabilityCallback,1000L)
            poller.start()
            // view!! throws when the callback receives a null view; the catch below logs it and
            // the MRAID steps still run.
            webView.viewabilityTracker = webView.eventTrackers?.let { ProgressTracker(view!!, it) }
            webView.viewabilityTracker?.let { it.handler.post(it.trackingRunnable) }
        } catch (t: Throwable) {
            BidRequestManager.logError(webView.dataLoaded.get().toString(), t.toString(), "OMID_BANNER_EXCEPTION")
        }
        // Placed after the try so the creative gets ready and state events even when OMID or
        // tracker setup failed; the state is sent as the enum's string.
        webView.bannerAdState = BannerAdState.DEFAULT
        webView.mraidBridge.handleMraidCommand("fireMraidReadyEvent")
        webView.mraidBridge.handleMraidCommand("fireMraidStateChangeEvent?newAdState=${webView.bannerAdState}")
        webView.listener?.onAdDisplayed()
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        try {
            // With clicks disabled the navigation is swallowed, and BannerWebView's touch handling
            // opens the redirect link instead.
            if (webView.clickEnabled.get()){
                webView.listener?.onAdClicked()
                Uri.parse(url)?.let {
                    val openUrlIntent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(url)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(openUrlIntent)
                    webView.mraidBridge.handleMraidCommand("open")
                }
            }
        } catch (t: Throwable) {
            BidRequestManager.logError(webView.dataLoaded.get().toString(), t.toString(), "CLICK_BANNER_EXCEPTION")
        }
        // Returns true in every case, including disabled clicks and failed startActivity, so the
        // banner never loads the target URL itself.
        return true
    }
}
