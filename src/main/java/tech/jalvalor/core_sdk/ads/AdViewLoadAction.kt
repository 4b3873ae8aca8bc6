/*
 * Defers loading adData under adId into a CrackleAdView until invoked with no arguments.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

class AdViewLoadAction(
    private val view: CrackleAdView,
    private val adData: AdUnitInfo,
    private val adId: String
) : () -> Unit {
    override fun invoke() {
        view.loadAdUnit(adData, adId)
    }
}
