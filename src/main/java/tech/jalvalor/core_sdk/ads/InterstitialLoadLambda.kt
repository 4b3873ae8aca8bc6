/*
 * Passes an interstitial's bid price, configuration and both listeners to FullScreenAdCache,
 * together with three callbacks bound to the same ad. The last callback writes any cached ad it
 * receives into ad.cachedAd.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.FullScreenAdCache

internal class InterstitialLoadLambda(private val ad: CrackleInterstitialAd, private val adUnitId: String) :
    () -> Unit {
    override fun invoke() {
        FullScreenAdCache.loadFullScreenAd(
            ad.bidPrice,
            adUnitId,
            InterstitialLoadAndCacheRef(ad),
            InterstitialLoadAndReturnRef(ad),
            InterstitialAdAssignLambda(ad),
            ad.adConfig,
            ad.adListener,
            ad.newAdListener
        )
    }
}
