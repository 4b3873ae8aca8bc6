package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

/**
 * AdLoadHelper.loadAd's uncapped load for the banner and unified formats: the format list's form of
 * AdViewErrorCallback, keeping the caller's request id and completion flag.
 */
internal class AdViewLoadRetryActionHolder(
    private val context: Context,
    private val sizes: List<AdFormat2>,
    private val adUnit: AdUnitInfo,
    private val requestId: String,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val awaitCompletion: Boolean,
    private val onComplete: () -> Unit,
    private val retryCount: Int,
) : () -> Unit {
    override fun invoke() {
        CrackleAdLoader.requestHelper.loadAdFromSspMap(
            context, sizes, adUnit, requestId, listener, price, awaitCompletion, onComplete,
            0, 0, CrackleInAppBid(), false, AdErrors.internalError, retryCount,
        )
    }
}
