/*
 * Turns an ad-view load error into a retry. When invoked with an AdsError, it hands every value
 * captured at construction, unchanged, to CrackleAdView.adLoader.loadAdIfSequenceMatches. The
 * error itself is not passed on, so the retry depends only on the captured state. loadingState is
 * an AtomicBoolean held by reference, so the loader and whoever built this action share it.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context

import java.util.concurrent.atomic.AtomicBoolean

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.core.AdFormat2

class AdViewErrorRetryAction(
    private val context: Context,
    private val providers: List<AdFormat2>,
    private val sdkCore: AdUnitInfo,
    private val adRequestId: String,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val flag: Boolean,
    private val loadingState: AtomicBoolean,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
    private val attempt: Int,
    private val sspIndex: Int,
    private val sspLimit: Int,
    private val request: CrackleInAppBid,
    private val isBidding: Boolean,
    private val sspSequence: String,
    private val retryCount: Int,
    private val callback: AdCallback?
) : (AdsError) -> Unit {
    override fun invoke(it: AdsError) {
        // Arguments are positional. attempt, sspIndex, sspLimit and retryCount are all Int, so
        // swapping two of them would still compile.
        CrackleAdView.adLoader.loadAdIfSequenceMatches(
            context, providers, sdkCore, adRequestId, listener, price, flag,
            loadingState, onSuccess, onFailure, attempt, sspIndex, sspLimit,
            request, isBidding, sspSequence, retryCount, callback
        )
    }
}
