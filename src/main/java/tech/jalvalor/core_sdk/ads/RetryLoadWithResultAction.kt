/*
 * Holds the arguments of CrackleAdLoader.loadAdsSequentially, including a fixed AdsError. As a
 * (CrackleInAppBid) -> Unit, it forwards them with the received bid params and a fixed true. It is
 * the counterpart of RetryLoadOnErrorAction: here the error is captured and the bid is supplied.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * Fields are read-only, so every call resends the stored error and only the params change.
 */
internal class RetryLoadWithResultAction(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val shouldShowAd: Boolean,
    private val floorPrice: Double,
    private val isPrimary: Boolean,
    private val onLoaded: () -> Unit,
    private val retryCount: Int,
    private val maxAttempts: Int,
    private val error: AdsError,
    private val currentIndex: Int,
) : (CrackleInAppBid) -> Unit {
    override fun invoke(optionalParams: CrackleInAppBid) {
        // Retries the sequential load with the newly received request params.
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
