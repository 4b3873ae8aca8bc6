/*
 * Serves as the callback that a bid request completes with, carrying the whole loader state across
 * that asynchronous gap. The shared isLoaded flag and both callbacks are passed through by
 * reference, so the resumed load acts on the same state the caller holds.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * Continuation taking the CrackleInAppBid of a finished request. It resumes
 * CrackleMediationAdView.loadAdsSequentially with the captured adapters, attempt, error and retry
 * limit, passing true as the flag argument.
 */
internal class MediationViewLambda(
    private val context: Context,
    private val adapters: List<SSP>,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val showOnLoad: Boolean,
    private val ecpm: Double,
    private val isBidding: Boolean,
    private val isLoaded: AtomicBoolean,
    private val onLoadCallback: () -> Unit,
    private val onFailCallback: () -> Unit,
    private val priority: Int,
    private val attempt: Int,
    private val error: AdsError,
    private val retryLimit: Int
) : (CrackleInAppBid) -> Unit {
    /**
     * The incoming bid is passed right after attempt. Every other value is the one captured at
     * construction, so a given instance always resumes from the same attempt and error.
     */
    override fun invoke(it: CrackleInAppBid) {
        CrackleMediationAdView.loadAdsSequentially(
            context,
            adapters,
            adConfig,
            adUnitId,
            showOnLoad,
            ecpm,
            isBidding,
            isLoaded,
            onLoadCallback,
            onFailCallback,
            priority,
            attempt,
            it,
            true,
            error,
            retryLimit
        )
    }
}
