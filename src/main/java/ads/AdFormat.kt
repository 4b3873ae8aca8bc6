package ads

import ads.config.AdType2

/** The ad formats the SDK requests and shows. */
enum class AdFormat(private val types: Set<AdType2>) {
    BANNER(setOf(AdType2.HTML, AdType2.VIDEO)),
    INTERSTITIAL(setOf(AdType2.HTML, AdType2.VIDEO)),
    REWARDED(setOf(AdType2.HTML, AdType2.VIDEO)),
    REWARDED_INTERSTITIAL(setOf(AdType2.HTML, AdType2.VIDEO)),
    APP_OPEN(setOf(AdType2.HTML, AdType2.VIDEO)),
    NATIVE(setOf(AdType2.NATIVE));

    /** Shown in a web view, which needs a recent enough WebView. */
    val isWebView: Boolean get() = this != NATIVE

    val isRewarded: Boolean get() = this == REWARDED || this == REWARDED_INTERSTITIAL

    /** Whether an ad of the given creative kind can be shown in this format. */
    fun supports(type: AdType2?): Boolean = type in types

    fun validate(): AdFormat = this
}
