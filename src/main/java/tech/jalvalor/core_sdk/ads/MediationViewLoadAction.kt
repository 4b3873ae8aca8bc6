package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * Calls [CrackleMediationAdView.requestAd] on the captured view, forwarding the
 * captured [adUnitId] and [adUnit].
 */
internal class MediationViewLoadAction(
    private val mediationView: CrackleMediationAdView,
    private val adUnit: AdUnitInfo,
    private val adUnitId: String,
) : () -> Unit {
    override fun invoke() {
        // adUnitId comes before adUnit here, the reverse of the constructor order.
        mediationView.requestAd(adUnitId, adUnit)
    }
}
