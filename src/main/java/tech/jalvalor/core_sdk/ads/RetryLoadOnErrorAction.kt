/*
 * Holds the arguments of CrackleAdLoader.loadAdsSequentially except the error. As an (AdsError) ->
 * Unit, it forwards them with the received error and a fixed true. Unlike
 * AdViewRetryOnErrorAction, it carries no isLoaded flag and no failure callback.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * All fields are read-only, so repeated calls resend the same values and only the error changes.
 */
internal class RetryLoadOnErrorAction(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val shouldShowAd: Boolean,
    private val floorPrice: Double,
    private val isPrimary: Boolean,
    private val onLoaded: () -> Unit,
    private val retryCount: Int,
    private val maxAttempts: Int,
    private val optionalParams: CrackleInAppBid,
    private val currentIndex: Int,
) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) {
        // Retries the sequential load, passing on the error that ended the last attempt.
        CrackleAdLoader.loadAdsSequentially(
            context,
            adConfig,
            adUnitId,
            shouldShowAd,
            floorPrice,
            isPrimary,
            onLoaded,
            retryCount,
            maxAttempts,
            optionalParams,
            true,
            error,
            currentIndex,
        )
    }
}
