/*
 * Resumes app-open loading after an error once a bid response arrives. The error is fixed at
 * construction and the bid comes in through invoke. AppOpenAdRetryCallback does the reverse,
 * fixing the bid and receiving the error, and both call retryAfterError with fromError = true.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener

class AppOpenAdErrorCallback(
    private val context: Context,
    private val request: AdUnitInfo,
    private val placementId: String,
    private val listener: CrackleAdListener,
    private val price: Double,
    private val useBidding: Boolean,
    private val onComplete: () -> Unit,
    private val priority: Int,
    private val timeout: Int,
    private val error: AdsError,
    private val attempt: Int,
) : (CrackleInAppBid) -> Unit {

    override fun invoke(adResponse: CrackleInAppBid) {
        CrackleAppOpenAd.retryAfterError(
            context, request, placementId, listener, price, useBidding, onComplete,
            priority, timeout, adResponse,
            fromError = true, error = error, attempt = attempt,
        )
    }
}
