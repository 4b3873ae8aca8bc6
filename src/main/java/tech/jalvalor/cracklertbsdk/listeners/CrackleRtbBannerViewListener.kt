package tech.jalvalor.cracklertbsdk.listeners

import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdData

/** Callbacks of a CrackleRtbBannerView; a failed load may carry the bid response's core config. */
interface CrackleRtbBannerViewListener {
    fun onAdLoadSucceeded(adData: AdData)
    fun onAdLoadFailed(error: AdError, configParams: JsonObject? = null)
    fun onAdDisplayed()
    fun onAdFailedToDisplay()
    fun onAdImpression()
    fun onAdClicked()
}
