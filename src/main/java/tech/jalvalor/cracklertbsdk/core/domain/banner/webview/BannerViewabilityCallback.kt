package tech.jalvalor.cracklertbsdk.core.domain.banner.webview

import tech.jalvalor.cracklertbsdk.viewability.ViewabilityListener

/** Hands the banner's viewability (from its ViewabilityPoller) to the web view's listener. */
class BannerViewabilityCallback(private val webView: BannerWebView) : ViewabilityListener {
    override fun onViewabilityGenerated() {
        webView.listener?.onAdViewabilityGenerated()
    }
}
