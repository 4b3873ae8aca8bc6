package tech.jalvalor.cracklertbsdk.listeners

/** Callbacks of a full-screen display (ShowFullScreenStatic) to the ad that launched it. */
interface AdCallbackListener {
    fun onAdLoaded() {}
    fun onAdDisplayed() {}
    fun onAdClicked() {}
    fun onAdViewabilityGenerated() {}
    fun onAdFailedToDisplay(code: Int, errMsg: String) {}
    fun onAdDismissed() {}
}
