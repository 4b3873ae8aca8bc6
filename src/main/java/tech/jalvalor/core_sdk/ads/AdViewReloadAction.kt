package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * Loads the ad view again for the given ad unit.
 */
internal class AdViewReloadAction(
    private val adView: CrackleAdView,
    private val adData: AdUnitInfo,
    private val adUnitId: String
) : () -> Unit {
    /**
     * Each call repeats loadAdInternal with the unit id and data fixed at construction.
     */
    override fun invoke() {
        adView.loadAdInternal(
            adUnitId = adUnitId,
            adData = adData
        )
    }
}
