package tech.jalvalor.s3

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * The show of a GAM adapter's (SSP 3 or 17) full-screen ad, told to the SDK's listener; the impression also goes to
 * [onImpression] (the SDK's callback, on the background runner). With a [rewardListener] the ad is an interstitial
 * standing in for a rewarded slot: it has no reward of its own, so the reward is given as soon as it shows.
 */
open class InterstitialFullScreenCallback(
    private val listener: CrackleNewAdListener,
    ssp: SSP,
    private val onImpression: () -> Unit,
    private val rewardListener: CrackleUserRewardListener? = null,
) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
        rewardListener?.onUserRewarded(CrackleReward())
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        TaskRunner.runBackgroundTask { onImpression() }
    }

    override fun onAdClicked() = listener.onAdClicked()

    override fun onAdDismissedFullScreenContent() = listener.onAdDismissed()

    override fun onAdFailedToShowFullScreenContent(error: AdError) = listener.onAdFailedToShow(AdsError(-1, "Internal Error"))
}

typealias AppOpenFullScreenCallback = InterstitialFullScreenCallback
typealias RewardedFullScreenCallback = InterstitialFullScreenCallback
typealias RewardedInterstitialFullScreenCallbackB = InterstitialFullScreenCallback
typealias RewardedInterstitialFullScreenCallbackC = InterstitialFullScreenCallback
typealias RewardedInterstitialFullScreenCallback2 = InterstitialFullScreenCallback
typealias RewardedInterstitialFullScreenCallback3 = InterstitialFullScreenCallback

/** An interstitial shown in a rewarded slot. */
class RewardedInterstitialFullScreenCallback(
    listener: CrackleNewAdListener, rewardListener: CrackleUserRewardListener, ssp: SSP, onImpression: () -> Unit,
) : InterstitialFullScreenCallback(listener, ssp, onImpression, rewardListener)

typealias RewardedInterstitialFullScreenCallbackD = RewardedInterstitialFullScreenCallback
typealias AdManagerRewardedInterstitialFullScreenCallback = RewardedInterstitialFullScreenCallback
