package tech.jalvalor.cracklertbsdk.vast

/** The player's calls ([VastAdEventListener]) fed to an ad as event names; the reward comes with the completed video. */
interface VastListener : VastAdEventListener {
    fun adEventFeed(eventName: String)
    override fun onAdError(errorCode: Int, errMsg: String) = adEventFeed("failtodisplay")
    override fun onAdDisplayed() = adEventFeed("opened")
    override fun onAdImpression() = adEventFeed("impression")
    override fun onAdClicked(isVideo: Boolean) = adEventFeed("clicked")
    override fun onAdClosed(eventsList: List<Pair<Long, String>>) = adEventFeed("closed")
    override fun onVideoComplete() = adEventFeed("rewarded")
    override fun onFirstQuartile() {}
    override fun onMidpoint() {}
    override fun onThirdQuartile() {}
    override fun onMute() {}
    override fun onUnmute() {}
    override fun onVideoSkipped() {}
}
