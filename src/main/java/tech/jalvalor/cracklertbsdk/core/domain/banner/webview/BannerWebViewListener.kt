package tech.jalvalor.cracklertbsdk.core.domain.banner.webview

/** What a BannerWebView tells its owner: the page shown, a click, the view viewable long enough. */
interface BannerWebViewListener {
    fun onAdDisplayed()
    fun onAdClicked()
    fun onAdViewabilityGenerated()
}
