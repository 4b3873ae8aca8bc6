/*
 * loadBidTransaction turns a bid's HTML markup into a new WebView and passes it to the ready
 * listener, which attaches it to the host. It also keeps the view so that destroy, or the next
 * load, can release it. A link followed inside the creative counts as a click and opens in an
 * external activity. The listeners are plain fields read at the moment of the call, so they must
 * be set before loading.
 */
package com.solrivia.mobile.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solrivia.mobile.legacy.api.exceptions.AdException
import com.solrivia.mobile.legacy.configuration.AdUnitConfiguration
import com.solrivia.mobile.legacy.rendering.bidding.data.bid.BidResponse
import com.solrivia.mobile.legacy.rendering.views.interstitial.InterstitialManager

/**
 * Renders an HTML creative in a WebView for the banner that hosts it, and reports its events.
 */
class AdViewManager(
    private val context: Context,
    private val adView: View,
    private val interstitialManager: InterstitialManager,
) {
    private var onViewReadyForImmediateDisplay: ((View) -> Unit)? = null
    private var onFailedToLoad: ((AdException) -> Unit)? = null
    private var onCreativeClicked: (() -> Unit)? = null
    private var onCreativeInterstitialClosed: (() -> Unit)? = null
    private var webView: WebView? = null

    fun setOnViewReadyForImmediateDisplay(listener: (View) -> Unit) { onViewReadyForImmediateDisplay = listener }
    fun setOnFailedToLoad(listener: (AdException) -> Unit) { onFailedToLoad = listener }
    fun setOnCreativeClicked(listener: () -> Unit) { onCreativeClicked = listener }
    fun setOnCreativeInterstitialClosed(listener: () -> Unit) { onCreativeInterstitialClosed = listener }

    fun loadBidTransaction(adUnitConfiguration: AdUnitConfiguration, response: BidResponse) {
        val adm = response.adm
        // Blank or missing markup reports an AdException and returns, leaving any earlier WebView
        // untouched.
        if (adm.isNullOrBlank()) {
            onFailedToLoad?.invoke(AdException(AdException.INTERNAL_ERROR, "The bid has no ad markup"))
            return
        }
        val view = WebView(context)
        view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // A link in the creative is a click: it opens outside the ad.
                onCreativeClicked?.invoke()
                context.startActivity(Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                // Returning true stops the WebView from loading the link itself.
                return true
            }
        }
        // With a null base URL the page's origin is about:blank.
        view.loadDataWithBaseURL(null, adm, "text/html", "UTF-8", null)
        // The old WebView is destroyed only after the new one is built, so repeated loads keep a
        // single live view.
        webView?.destroy()
        webView = view
        onViewReadyForImmediateDisplay?.invoke(view)
    }

    fun destroy() {
        webView?.destroy()
        webView = null
    }
}
