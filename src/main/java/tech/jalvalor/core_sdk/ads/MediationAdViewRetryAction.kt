/*
 * Restarts ordered SSP loading from the beginning when invoked: it calls
 * CrackleMediationAdView.adLoader.loadSspsInOrder with the captured state, position and priority
 * both reset to 0, and a freshly constructed InAppBid.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean

internal class MediationAdViewRetryAction(
    private val context: Context,
    private val candidates: List<AdFormat2>,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val viewListener: CrackleAdViewAdListener?,
    private val minPrice: Double,
    private val isBidding: Boolean,
    private val loaded: AtomicBoolean,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
    private val retryCount: Int
) : () -> Unit {
    /**
     * Unlike MediationLoadFailureHandler, the flag argument is false and the error is
     * AdErrors.internalError, and retryCount fills the final slot where that handler passes its
     * timeout.
     */
    override fun invoke() {
        CrackleMediationAdView.adLoader.loadSspsInOrder(
            context,
            candidates,
            adConfig,
            adUnitId,
            viewListener,
            minPrice,
            isBidding,
            loaded,
            onSuccess,
            onFailure,
            0,
            0,
            InAppBid(),
            false,
            AdErrors.internalError,
            retryCount
        )
    }
}
