package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.AdCallbackListener

/** A rewarded ad's renderer callbacks, fed by [FullScreenAdLauncher]'s [AdCallbackListener] calls; the reward comes with the close. */
interface FullScreenAdListener : AdCallbackListener {
    fun onAdLoaded(success: AdDataFullScreen?)
    fun onAdImpression()
    fun onAdOpened()
    fun onAdClosed()
    fun onAdFailedToDisplay(msg: String)
    fun adEventFeed(eventName: String)
    fun onUserEarnedReward(success: Boolean)
    override fun onAdDisplayed() { onAdOpened(); onAdImpression() }
    override fun onAdDismissed() { onUserEarnedReward(true); onAdClosed() }
    override fun onAdFailedToDisplay(code: Int, errMsg: String) = onAdFailedToDisplay(errMsg)
}
