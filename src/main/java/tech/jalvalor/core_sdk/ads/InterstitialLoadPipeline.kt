package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.listener.CrackleAdListener

/**
 * The cache load that FrequencyCapManager runs once a capped unit's window ends: a new
 * interstitial load under a fresh request id, not a bidding reload.
 */
internal class InterstitialLoadPipeline(
    private val context: Context,
    private val adUnitInfo: AdUnitInfo,
    private val crackleAdListener: CrackleAdListener?,
    private val bidFloor: Double,
    private val onAdLoadCompleted: () -> Unit,
    private val counter: Int,
) : () -> Unit {
    override fun invoke() {
        CrackleInterstitialAd.adHelper.loadAd(
            context, adUnitInfo,
            crackleAdListener = crackleAdListener, bidFloor = bidFloor,
            onAdLoadCompleted = onAdLoadCompleted, counter = counter
        )
    }
}
