package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

class InterstitialLoadAction(
    private val context: Context,
    private val requestConfig: AdUnitInfo,
    private val placement: String,
    private val isTest: Boolean,
    private val price: Double,
    private val preload: Boolean,
    private val onFailed: () -> Unit,
    private val timeoutMs: Int
) : () -> Unit {
    /**
     * Same fixed starting arguments as the app-open action: zeros, a fresh CrackleInAppBid, false
     * and AdErrors.internalError, with only constructor values varying.
     */
    override fun invoke() {
        CrackleInterstitialAd.loadAdUnit(
            context,
            requestConfig,
            placement,
            isTest,
            price,
            preload,
            onFailed,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            timeoutMs
        )
    }
}
