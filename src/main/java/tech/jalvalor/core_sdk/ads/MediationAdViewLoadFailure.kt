/*
 * Restarts the mediation ad view load through loadSspsInOrder when invoked. The listener, SSP
 * list, price, two callbacks and retry count are fixed at construction; the request id, show flag
 * and bid are created anew on each call.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Starts the ad view load with a new request id, an empty bid and an internal error.
 */
internal class MediationAdViewLoadFailure(
    private val context: Context,
    private val adUnits: List<SSP>,
    private val adData: AdUnitInfo,
    private val adViewListener: CrackleAdViewAdListener,
    private val price: Double,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
    private val retryCount: Int
) : () -> Unit {
    /**
     * Every call builds a fresh AtomicBoolean and an empty CrackleInAppBid, so no show or bid
     * state carries over between calls.
     */
    override fun invoke() {
        // adUnitId is the decimal string of System.currentTimeMillis(), so two calls in the same
        // millisecond get the same id. Caching is always off here, and the error passed is always
        // AdErrors.internalError.
        CrackleMediationAdView.adLoader.loadSspsInOrder(
            context = context,
            adUnits = adUnits,
            adData = adData,
            adUnitId = System.currentTimeMillis().toString(),
            adViewListener = adViewListener,
            resultCpm = price,
            cachingAllowed = false,
            showCallback = AtomicBoolean(false),
            floorPrice = onSuccess,
            priceGranularity = onFailure,
            startTime = 0,
            competitionFilterVisible = 0,
            callback = CrackleInAppBid(),
            id = false,
            competitionFilterAppliedCalled = AdErrors.internalError,
            mediationCount = retryCount
        )
    }
}
