package tech.jalvalor.cracklertbsdk.listeners

import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataNative

/** Callbacks of a CrackleRtbNative: its load, display, clicks, landing page and video end. */
interface CrackleRtbNativeListener {
    fun onAdLoadSucceeded(adData: AdDataNative)
    fun onAdLoadFailed(error: AdError)
    fun onAdDisplayed()
    fun onAdFailedToDisplay()
    fun onAdImpression()
    fun onAdClicked()
    fun onAdOpened()
    fun onAdClosed()
    fun onVideoCompleted()
}
