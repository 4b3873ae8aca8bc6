/*
 * Captures a native ad-unit load's state, including its attempt, SSP index, earlier error and
 * retry count, and, when called with a bid, resumes the load from the SSP map with that bid.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

/**
 * The native load's answer to MaxBidHelper.requestMaxBids: the native form of
 * AdViewLoadSuccessHandler, loading the SSPs again with the winning bid recorded.
 */
internal class NativeMaxBidFailureHandler(
    private val context: Context,
    private val adUnit: AdUnitInfo,
    private val requestId: String,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val awaitCompletion: Boolean,
    private val onComplete: () -> Unit,
    private val attempt: Int,
    private val sspsIndex: Int,
    private val error: AdsError,
    private val retryCount: Int,
) : (CrackleInAppBid) -> Unit {
    override fun invoke(bid: CrackleInAppBid) {
        // Only the bid and the literal true differ from the values captured at construction, so
        // repeated calls restart from the same attempt and SSP index.
        CrackleAdLoader.requestHelper.loadAdUnitFromSspMap(
            context, adUnit, requestId, listener, price, awaitCompletion, onComplete,
            attempt, sspsIndex, bid, true, error, retryCount,
        )
    }
}
