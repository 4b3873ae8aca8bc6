/*
 * Forwards click, display, dismissal and show failure from a Mintegral bid reward video to the
 * wrapped CrackleAdListener and drops load results. The two terminal callbacks first reset
 * ZZS5.isRewardedAdCalled and clear the MBBidRewardVideoHandler cache.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.core_sdk.ssp.name
import com.mbridge.msdk.out.MBBidRewardVideoHandler

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

internal class RewardedVideoListener(
    private val listener: CrackleAdListener,
    private val handler: Any,
    private val onShown: () -> Unit,
    private val adapter: ZZS5,
) : CrackleAdListener {
    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissed() {
        ZZS5.isRewardedAdCalled.set(false)
        (handler as MBBidRewardVideoHandler).clearVideoCache()
        listener.onAdDismissed()
    }

    override fun onAdDisplayed() {
        onShown()
        listener.onAdDisplayed()
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
    }

    override fun onAdFailedToShow(adsError: AdsError) {
        ZZS5.isRewardedAdCalled.set(false)
        (handler as MBBidRewardVideoHandler).clearVideoCache()
        listener.onAdFailedToShow(adsError)
        // Show failures are reported under the tag onShowFailRwdInRwdInt, with the error message
        // appended after the question mark.
        CrackleAdManager.reportSspException("onShowFailRwdInRwdInt?" + adsError.message, "ssp=s" + adapter.name + "&core=1.2.3&sv=" + adapter.sdkVersion + "&av=1.2.3.1")
    }

    override fun onAdLoaded(impressionCPM: Double) {
    }

}
