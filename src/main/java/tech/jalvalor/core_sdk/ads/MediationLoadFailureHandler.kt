/*
 * Continues ordered SSP loading after a failure: the received AdsError, with the captured index,
 * priority, bid and timeout, goes to CrackleMediationAdView.adLoader.loadSspsInOrder with the flag
 * argument set to true.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean

internal class MediationLoadFailureHandler(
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
    private val index: Int,
    private val priority: Int,
    private val adRequest: InAppBid,
    private val timeout: Int
) : (AdsError) -> Unit {
    /**
     * Index and priority are not reset, so loading resumes from the stored position, and the
     * actual error rather than a fixed one is forwarded.
     */
    override fun invoke(error: AdsError) {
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
            index,
            priority,
            adRequest,
            true,
            error,
            timeout
        )
    }
}
