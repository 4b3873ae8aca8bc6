package tech.jalvalor.cracklertbsdk.vast

/** What the full-screen VAST player ([ShowFullScreenVideo]) reports to the ad that it plays. */
interface VastAdEventListener {
    fun onAdError(errorCode: Int, errMsg: String)
    fun onAdDisplayed()
    fun onAdImpression()
    fun onAdClicked(isVideo: Boolean)
    fun onAdClosed(eventsList: List<Pair<Long, String>>)
    fun onFirstQuartile()
    fun onMidpoint()
    fun onThirdQuartile()
    fun onVideoComplete()
    fun onMute()
    fun onUnmute()
    fun onVideoSkipped()
    fun onSkipClicked() {}
    fun onPrivacyIconClicked() {}
    fun onEndCardShown() {}
}
