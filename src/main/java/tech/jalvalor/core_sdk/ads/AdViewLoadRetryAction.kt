package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

/**
 * Re-runs the request helper's `loadAdFromSspMap` with a fresh request id and
 * cleared retry counters.
 */
internal class AdViewLoadRetryAction(
    private val context: Context,
    private val sizes: List<AdSize>,
    private val adUnit: AdUnitInfo,
    private val listener: CrackleAdViewAdListener,
    private val price: Double,
    private val onComplete: () -> Unit,
    private val priority: Int,
) : () -> Unit {
    override fun invoke() {
        // Each invoke gets a new timestamp request id, distinct unless two run in the same
        // millisecond. With loaded false and zero counters, every retry starts as a first attempt
        // tagged AdErrors.internalError.
        CrackleAdLoader.requestHelper.loadAdFromSspMap(
            context = context,
            sizes = sizes,
            adUnit = adUnit,
            requestId = System.currentTimeMillis().toString(),
            listener = listener,
            price = price,
            loaded = false,
            onComplete = onComplete,
            retryCount = 0,
            maxRetry = 0,
            requestParameters = CrackleInAppBid(),
            isRetry = false,
            mediationTag = AdErrors.internalError,
            priority = priority,
        )
    }
}
