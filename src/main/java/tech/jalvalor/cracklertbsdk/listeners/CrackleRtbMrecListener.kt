package tech.jalvalor.cracklertbsdk.listeners

/** Callbacks of a CrackleRtbMrecVideo: its load, display, quartiles, viewability and clicks. */
interface CrackleRtbMrecListener {
    fun onAdLoadSucceeded()
    fun onAdLoadFailed()
    fun onAdFirstQuartileGenerated()
    fun onAdSecondQuartileGenerated()
    fun onAdThirdQuartileGenerated()
    fun onAdFourthQuartileGenerated()
    fun onAdViewabilityGenerated()
    fun onAdImpression()
    fun onAdClicked()
    fun onAdDisplayed()
    fun onAdFailedToDisplay(errMsg: String)
}
