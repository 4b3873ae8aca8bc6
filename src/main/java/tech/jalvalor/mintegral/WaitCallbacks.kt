package tech.jalvalor.mintegral

import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBSplashHandler
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.s5.ZZS5

/*
 * The callbacks the load listeners hand to CrackleAdManager.waitUntilAdReady while a loaded ad is
 * not ready yet, in its order: the readiness check, the failure, the success (onAdLoaded with the
 * load's price) and the clean-up of an ad that never got ready. The rewarded and app-open listeners
 * name the same callbacks under several names.
 */

/** Whether the rewarded bid ad is ready. */
class RewardedBidReadyListener(private val handler: MBBidRewardVideoHandler) : () -> Boolean {
    override fun invoke(): Boolean = handler.isBidReady
}

/** Whether the app-open ad of the token is ready. */
class SplashDestroyCallback(private val handler: MBSplashHandler, private val token: Any) : () -> Boolean {
    override fun invoke(): Boolean = handler.isReady(token as String)
}

/** The wait failed: the load fails with the adapter's internal error. */
class SplashErrorCallback(private val listener: CrackleAdListener, private val adapter: ZZS5) : () -> Unit {
    override fun invoke() = listener.onAdFailedToLoad(adapter.internalErrorMsg)
}

/** The ad got ready: the load succeeds at its price. */
class SplashPriceCallback(private val listener: CrackleAdListener, private val price: Double) : () -> Unit {
    override fun invoke() = listener.onAdLoaded(price)
}

/** The ad never got ready: the app-open handler is destroyed. */
class SplashReleaseCallback(private val handler: MBSplashHandler) : () -> Unit {
    override fun invoke() = handler.onDestroy()
}

/** The ad never got ready: the rewarded video cache is cleared. */
class RewardedBidFailListener(private val handler: MBBidRewardVideoHandler) : () -> Unit {
    override fun invoke() = handler.clearVideoCache()
}

typealias RewardedRiBidReadyListener = RewardedBidReadyListener
typealias SplashReadyListener = SplashDestroyCallback
typealias SplashRiReadyListener = SplashDestroyCallback
typealias RewardedErrorListener = SplashErrorCallback
typealias RewardedRiErrorListener = SplashErrorCallback
typealias SplashErrorListener = SplashErrorCallback
typealias SplashRiErrorListener = SplashErrorCallback
typealias RewardedFailListener = SplashPriceCallback
typealias RewardedRiFailListener = SplashPriceCallback
typealias SplashFailListener = SplashPriceCallback
typealias SplashRiFailListener = SplashPriceCallback
typealias RewardedRiBidFailListener = RewardedBidFailListener
typealias SplashBidFailListener = SplashReleaseCallback
typealias SplashRiBidFailListener = SplashReleaseCallback
