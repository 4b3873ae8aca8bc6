package tech.jalvalor.cracklertbsdk.listeners

import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen

/** Callbacks of a CrackleRtbInterstitialAd; a failed load may carry the bid response's core config. */
interface CrackleRtbInterstitialAdListener {
    fun onAdLoadSucceeded(p: AdDataFullScreen)
    fun onAdLoadFailed(error: AdError, configParams: JsonObject? = null)
    fun onAdDisplayed()
    fun onAdFailedToDisplay(errMsg: String)
    fun onAdImpression()
    fun onAdClicked()
    fun onAdDismissed()
}
