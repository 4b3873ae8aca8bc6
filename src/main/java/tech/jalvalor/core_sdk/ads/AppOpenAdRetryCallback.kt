/*
 * Resumes app-open loading when a load error is reported. The bid response is fixed at
 * construction, and the reported error is passed on to retryAfterError.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener

class AppOpenAdRetryCallback(
    private val context: Context,
    private val request: AdUnitInfo,
    private val placementId: String,
    private val listener: CrackleAdListener,
    private val price: Double,
    private val useBidding: Boolean,
    private val onComplete: () -> Unit,
    private val priority: Int,
    private val timeout: Int,
    private val adResponse: CrackleInAppBid,
    private val attempt: Int,
) : (AdsError) -> Unit {

    override fun invoke(error: AdsError) {
        // This is the same call as in AppOpenAdErrorCallback, so both paths share one retry
        // routine and differ only in which value arrives late.
        CrackleAppOpenAd.retryAfterError(
            context, request, placementId, listener, price, useBidding, onComplete,
            priority, timeout, adResponse,
            fromError = true, error = error, attempt = attempt,
        )
    }
}
