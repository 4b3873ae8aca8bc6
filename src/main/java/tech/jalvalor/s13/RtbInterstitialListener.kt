package tech.jalvalor.s13

import kotlinx.serialization.json.JsonObject
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener

/**
 * Relays the show-time events of an RTB interstitial (type "2") to the SDK's listener; the
 * impression goes to the SDK's callback. Load results are the load listener's.
 */
class RtbInterstitialListener(
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS13,
    private val onImpression: () -> Unit
) : CrackleRtbInterstitialAdListener {
    override fun onAdDisplayed() = listener.onAdDisplayed()
    override fun onAdClicked() = listener.onAdClicked()
    override fun onAdDismissed() = listener.onAdDismissed()
    override fun onAdImpression() = onImpression()
    override fun onAdFailedToDisplay(errMsg: String) {
        listener.onAdFailedToShow(adapter.internalErrorMsg)
        CrackleAdManager.reportSspException("onAdFailedToDisplay=$errMsg", "ssp=s13&core=1.2.7&sv=${adapter.sdkVersion}&av=1.2.7.0")
    }
    override fun onAdLoadSucceeded(p: AdDataFullScreen) {}
    override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {}
}
