package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * Requests an ad on [CrackleMediationAdView] again with the same configuration.
 */
internal class MediationAdViewRefreshAction(
    private val view: CrackleMediationAdView,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
) : () -> Unit {
    /**
     * Every refresh reuses the adConfig and adUnitId captured at creation.
     */
    override fun invoke() {
        view.requestAd(adConfig, adUnitId)
    }
}
