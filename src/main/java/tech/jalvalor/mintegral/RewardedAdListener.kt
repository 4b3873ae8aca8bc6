package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import com.mbridge.msdk.out.MBRewardVideoHandler
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

/*
Mintegral SSP
*/
// listener class for a rewarded ad shown in rewarded
class RewardedAdListener(
    private val listener: CrackleAdListener,
    private val adHandler: Any,
    private val onDisplayed: () -> Unit, private val mintegralSsp: ZZS5
) : CrackleAdListener {

    // no callback for loaded and fail to loaded
    override fun onAdLoaded(cpm: Double) = Unit

    /**
     * Load results are not forwarded; only show-time events reach the wrapped listener.
     */
    override fun onAdFailedToLoad(adsError: AdsError) = Unit

    override fun onAdClicked() = listener.onAdClicked()

    // reset static flag, clear video cache and report the failure
    override fun onAdFailedToShow(adsError: AdsError) {
        // The flag is reset before the cast below, so a ClassCastException cannot leave it set.
        ZZS5.isRewardedAdCalled.set(false)
        (adHandler as MBRewardVideoHandler).clearVideoCache()
        listener.onAdFailedToShow(adsError)
        // Logged after the listener is told; the tag names this failure path and carries the error
        // message.
        AdRequestLogSender.send(
            mintegralSsp,
            AdRequestLogger.setupAdRequestStatus(
                mintegralSsp,
                StringBuilder("ssp=s"),
                "&core=1.2.3&sv=",
            ),
            "&av=1.2.3.1",
            CrackleAdManager,
            "onShowFailRwdInRwd?${adsError.message}"
        )
    }

    // run the display callback before notifying the listener
    override fun onAdDisplayed() = onDisplayed().run { listener.onAdDisplayed() }

    // reset static flag and clear the video cache
    override fun onAdDismissed() {
        // Same reset as a failed show, so either outcome frees the flag.
        ZZS5.isRewardedAdCalled.set(false)
        (adHandler as MBRewardVideoHandler).clearVideoCache()
        listener.onAdDismissed()
    }

}
