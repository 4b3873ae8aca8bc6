/*
 * Wraps one CrackleInterstitialAd so that a placement string passed to invoke starts its
 * requestWaterfall.
 */
package tech.jalvalor.core_sdk.ads

// Function reference to CrackleInterstitialAd.requestWaterfall.
class InterstitialLoadAndReturnRef(
    private val receiver: CrackleInterstitialAd,
) : (String) -> Unit {
    override fun invoke(placement: String) {
        receiver.requestWaterfall(placement)
    }
}
