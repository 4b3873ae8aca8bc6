package tech.jalvalor.core_sdk.listener

import androidx.annotation.Keep
import tech.jalvalor.core_sdk.AdsError

/** Full-screen ad events of the public format objects, impressions included. */
@Keep
interface CrackleNewAdListener {
    fun onAdLoaded(price: Double)
    fun onAdFailedToLoad(adsError: AdsError)
    fun onAdDisplayed()
    fun onAdFailedToShow(adsError: AdsError)
    fun onAdDismissed()
    fun onAdImpression()
    fun onAdClicked()
}
