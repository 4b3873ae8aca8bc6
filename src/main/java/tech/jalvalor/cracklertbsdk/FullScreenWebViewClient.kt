/*
 * Handles page events for the full-screen ad's WebView: each navigation is sent to an external
 * app, a lost render process ends the activity, and a finished page marks the ad rendered and
 * starts measurement. On page finish it replaces any earlier OMID session on the host activity
 * with a new HTML display session. It then starts viewability polling on the same WebView and
 * sends the MRAID ready and state-change events. Failures in these paths are reported through the
 * errorListener held on ShowFullScreenStatic's class, and the activity is finished.
 */
package tech.jalvalor.cracklertbsdk

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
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

import tech.jalvalor.cracklertbsdk.viewability.ViewabilityPoller

internal class FullScreenWebViewClient(val fullScreenAd: ShowFullScreenStatic) : WebViewClient() {

    /**
     * Every URL returns true, so the WebView never navigates away from the creative itself. The
     * MRAID open command and onAdClicked fire only when startActivity succeeds; with no app to
     * handle the intent, the tap is dropped without a callback.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (Uri.parse(url) != null) {
            // Open the clicked url in an external activity
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            try {
                fullScreenAd.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                super.shouldOverrideUrlLoading(view, url)
                return true
            }

            fullScreenAd.mraidController?.handleMraidCommand("open")
            ShowFullScreenStatic.errorListener?.onAdClicked()
        }
        super.shouldOverrideUrlLoading(view, url)
        return true
    }

    /**
     * Returning true tells the platform the loss was handled, so the app process survives. The
     * dead WebView can't be reused, so it is destroyed and the activity closed.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        view?.destroy()
        ShowFullScreenStatic.errorListener?.onAdFailedToDisplay(900, "Render process gone")
        fullScreenAd.finish()
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        try {
            // onAdDisplayed fires before the OMID and MRAID steps, so a later throw in this block
            // makes the listener see both displayed and failed-to-display.
            fullScreenAd.rendered.set(true)
            ShowFullScreenStatic.errorListener?.onAdDisplayed()
            //Track OMID
            if (Omid.isActive()) {
                val partner = Partner.createPartner("crackletech", "1.5.2")
                if (partner != null) {
                    val adSessionConfiguration =
                        AdSessionConfiguration.createAdSessionConfiguration(
                            CreativeType.HTML_DISPLAY,
                            ImpressionType.BEGIN_TO_RENDER,
                            Owner.NATIVE,
                            Owner.NONE,
                            false
                        )

                    val context = AdSessionContext.createHtmlAdSessionContext(
                        partner,
                        /* WebView */ fullScreenAd.webView,
                        "",
                        null
                    )
                    // Finishing any prior session first keeps a repeated onPageFinished from
                    // leaving two live sessions on one WebView.
                    fullScreenAd.adSession?.run { finish(); fullScreenAd.adSession = null }
                    fullScreenAd.adSession = AdSession.createAdSession(adSessionConfiguration, context)
                    fullScreenAd.adSession?.registerAdView(fullScreenAd.webView)
                    fullScreenAd.adSession?.start()
                    fullScreenAd.adEvents = AdEvents.createAdEvents(fullScreenAd.adSession)
                    fullScreenAd.adEvents?.loaded()
                    fullScreenAd.adEvents?.impressionOccurred()
                }
            }

            //Start viewability tracking
            ViewabilityPoller(fullScreenAd.webView!!, StaticAdViewabilityListener(), 1000L).start()

            fullScreenAd.mraidController?.handleMraidCommand("fireMraidReadyEvent")
            fullScreenAd.mraidController?.handleMraidCommand("fireMraidStateChangeEvent?newAdState=${fullScreenAd.adState}")
        } catch (throwable: Throwable) {
            val stackTrace = throwable.stackTrace.joinToString("\n")
            ShowFullScreenStatic.errorListener?.onAdFailedToDisplay(
                900,
                "${throwable.message}\n$stackTrace"
            )
            fullScreenAd.finish()
        } finally {
            super.onPageFinished(view, url)
        }
    }
}
