/*
 * Wraps a CrackleAdListener for a rewarded interstitial backed by an MBRewardVideoHandler. Load
 * events are swallowed. Show failure and dismiss both clear ZZS5.isRewardedAdCalled and the
 * handler's video cache before forwarding, and failure also sends a request log. adHandler must be
 * an MBRewardVideoHandler, or either path throws ClassCastException.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import com.mbridge.msdk.out.MBRewardVideoHandler
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

// listener class for the rewarded interstitial 
class RewardedInterstitialAdListener(
    private val listener: CrackleAdListener,
    private val adHandler: Any,
    private val onDisplayed: () -> Unit, private val mintegralSsp: ZZS5
) : CrackleAdListener {

    // no callback for ad loaded and failed to load 
    override fun onAdLoaded(cpm: Double) = Unit

    /**
     * Loading is reported elsewhere, so this wrapper ignores load results.
     */
    override fun onAdFailedToLoad(adsError: AdsError) = Unit

    override fun onAdClicked() = listener.onAdClicked()


    // reset static and clearing the cache 
    override fun onAdFailedToShow(adsError: AdsError) {
        // The flag is cleared before the cache and the listener call, so it resets even if
        // clearVideoCache throws.
        ZZS5.isRewardedAdCalled.set(false)
        (adHandler as MBRewardVideoHandler).clearVideoCache()
        listener.onAdFailedToShow(adsError)
        AdRequestLogSender.send(
            mintegralSsp,
            AdRequestLogger.setupAdRequestStatus(
                mintegralSsp,
                StringBuilder("ssp=s"),
                "&core=1.2.3&sv=",
            ),
            "&av=1.2.3.1",
            CrackleAdManager,
            "onShowFailRwdInRwdInt?${adsError.message}"
        )

    }


    /**
     * onDisplayed() returns Unit, and run on that result simply calls the listener next, so the
     * callback always fires first.
     */
    override fun onAdDisplayed() = onDisplayed().run { listener.onAdDisplayed() }

    // reset static and clear the cache on dismissal
    override fun onAdDismissed() {
        ZZS5.isRewardedAdCalled.set(false)
        (adHandler as MBRewardVideoHandler).clearVideoCache()
        listener.onAdDismissed()
    }
}
