/*
 * Holds every argument of CrackleAdView.dispatchSspLoads except the error, and as an (AdsError) ->
 * Unit it can be handed to code that reports a failure. Each call forwards the stored values
 * unchanged, with the received error and a fixed true. isLoaded is the same AtomicBoolean passed
 * in, so the dispatch shares it with every other holder.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.ssp.SSP

/** Retry-on-error action for the ad view: loads again through
 *  [CrackleAdView] with the error that ended the last attempt. */
internal class AdViewRetryOnErrorAction(
    private val context: Context,
    private val sspList: List<SSP>,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val shouldShowAd: Boolean,
    private val floorPrice: Double,
    private val isPrimary: Boolean,
    private val isLoaded: AtomicBoolean,
    private val onLoaded: () -> Unit,
    private val onLoadFailed: () -> Unit,
    private val retryCount: Int,
    private val maxAttempts: Int,
    private val optionalParams: CrackleInAppBid,
    private val currentIndex: Int,
) : (AdsError) -> Unit {
    /**
     * Each call starts a new dispatch, and nothing here blocks repeated calls.
     */
    override fun invoke(error: AdsError) {
        CrackleAdView.dispatchSspLoads(
            context, sspList, adConfig,
            adUnitId, shouldShowAd,
            floorPrice, isPrimary,
            isLoaded, onLoaded,
            onLoadFailed,
            retryCount, maxAttempts,
            optionalParams, true, error,
            currentIndex,
        )
    }
}
