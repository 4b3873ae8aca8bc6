package tech.jalvalor.core_sdk.listener

import androidx.annotation.Keep
import tech.jalvalor.core_sdk.AdsError

/** Full-screen ad events, with the price of the loaded ad. */
@Keep
interface CrackleAdListener {
    fun onAdLoaded(price: Double)
    fun onAdFailedToLoad(adsError: AdsError)
    fun onAdDisplayed()
    fun onAdFailedToShow(adsError: AdsError)
    fun onAdDismissed()
    fun onAdClicked()
}
